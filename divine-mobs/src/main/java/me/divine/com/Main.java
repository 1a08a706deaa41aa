/*
 * A Bukkit plugin that merges nearby spawns of whitelisted mob types into one entity carrying a
 * member count, kept in stackedmobs by UUID string and shown in its custom name. onEnable loads
 * every config value into fields through ConfigReload, may start a periodic clear-all task, and
 * registers the class as listener and as executor for "divinemobs" and "dm". When a stacked
 * creature takes lethal damage, onDmg pays the configured rewards for one member, lowers the count
 * and refills the creature's health from hearts, cancelling the kill. When only one member is
 * left, its entry is dropped and the kill goes through to onDeath, which swaps vanilla drops for
 * configured custom drops and rewards. Clear-all, run by timer or by command, removes non-player
 * entities according to the Clear-All flags and reports how many it counted.
 */
package me.divine.com;

import io.github.sudain.Hooks.Coins;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener, CommandExecutor {
	
	/**
	 * Maps an entity type name to the health of the first creature of that type seen spawning;
	 * onDmg reads it to refill a stacked creature after one member dies. Each type's entry is
	 * written once and not updated afterwards.
	 */
	Map<String, Double> hearts = new HashMap<>(); /* <= For Stacked Mobs */


	private String onreload;

	
	/**
	 * Upper bound on a stack's count; a stack already at this value takes no further merges.
	 */
	private int maxamount;
	/**
	 * An "x:y:z" string parsed on each spawn into the getNearbyEntities extents; any other number
	 * of parts turns merging off for that spawn.
	 */
	private String radius;
	/**
	 * Name template in which %Type% becomes the entity type and %Amount% the current stack count.
	 */
	private String nametag;
	private String clearall;
	private boolean clearstacked;
	private String logo;
	private String clearallevery;
	/**
	 * Seconds between clear-all runs, converted to ticks at 20 per second when the task is
	 * scheduled.
	 */
	private int every;
	private boolean clearenabled;
	private boolean clearunstacked;
	private boolean clearnamed;
	/**
	 * When false, a lethal hit on a stacked creature from a non-player damager is cancelled in
	 * onDmg.
	 */
	private boolean stackeddmg;
	private boolean extensiondivinecoins;
	
	/**
	 * Copies every config value into fields, translating '&' colour codes in messages. It is
	 * called from onEnable and again after reloadConfig in the reload command, so it must hold
	 * every reload-able setting.
	 */
	public void ConfigReload() {
	this.onreload = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.reload"));
	
	/* Mob-Stacking Specified Configs */
	this.maxamount = getConfig().getInt("Mob-Stacking.max-amount");
	this.radius = getConfig().getString("Mob-Stacking.stack-radius");
	this.nametag = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Mob-Stacking.nametag"));
	
	/* Clear-All Specified Configs */
	this.clearall = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.clearall"));
	this.clearstacked = getConfig().getBoolean("Clear-All.clear-stacked");
	this.logo = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.logo"));
	this.every = getConfig().getInt("Clear-All.clear-every");
	this.clearallevery = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Messages.clearall-every"));
	this.clearenabled = getConfig().getBoolean("Clear-All.enabled");
	this.clearunstacked = getConfig().getBoolean("Clear-All.clear-normal-entities");
	this.clearnamed = getConfig().getBoolean("Clear-All.clear-named");
	this.stackeddmg = getConfig().getBoolean("Mob-Stacking.stacked-mobs-damage");
	
	/* Extensions */
	this.extensiondivinecoins = getConfig().getBoolean("Extensions.DivineCoins");
	// The flag is reset on every reload and set true only when the DivineCoins plugin is enabled
	// and the extension is switched on in config.
	Main.DivineCoins = false;
	if(getServer().getPluginManager().isPluginEnabled("DivineCoins") && this.extensiondivinecoins) {
		this.DivineCoins = true;
	}
	this.extensionplayerpoints = getConfig().getBoolean("Extensions.PlayerPoints");
	// With the extension off the flag is cleared; with it on, the flag is set only if the hook
	// succeeds and otherwise keeps the value it had before.
	if(!extensionplayerpoints) {
		this.PlayerPointsEnabled = false;
	}else {
		if(hookPlayerPoints()) {
			this.PlayerPointsEnabled = true;
			System.out.println("DivineMobs: Enabled PlayerPoints Extension");
		}
	}
	}
	/**
	 * Schedules a repeating task with no initial delay and a period of every*20 ticks, so every =
	 * 300 repeats each 6000 ticks, five minutes.
	 */
	public void LoopClearAll() {
	// The server's scheduler runs the clear on its main thread, where entities and stackedmobs are used.
	getServer().getScheduler().runTaskTimer(this, new Runnable() {
		@Override
	public void run() {
		// Counts removals for the %Amount% placeholder in the broadcast message.
		int entities = 0;
		for(World world : Bukkit.getWorlds()) {
			for(Entity entity : world.getEntities()) {
				// The check runs inside the entity loop, and break leaves that loop, so an
				// excluded world is skipped at its first entity; a world with no entities never
				// reaches the check.
				if(getConfig().getStringList("Clear-All.excluded-worlds").contains(world.getName())) { break; }
				if(!(entity instanceof Player)) {
					if(!getConfig().getStringList("Clear-All.excluded-entities").contains(entity.getType().toString().toUpperCase())) {
						if(clearunstacked) {
							try {
							// For an entity with no custom name, getCustomName returns null and
							// this call throws NullPointerException; the catch then removes the
							// entity and counts it. Named entities fall through to the next
							// checks.
							if(entity.getCustomName().equals(null)) {
								entity.remove();
							}
							}catch(NullPointerException e) { entity.remove(); entities++; }
						}
						if(clearnamed) {
							// Removes named entities that are not stacks; stacks are left for the
							// clearstacked step.
							if(entity.getCustomName() != null && !stackedmobs.containsKey(entity.getUniqueId().toString())) {
								entity.remove(); entities++;
							}
						}
						// Removing the map entry along with the entity keeps stackedmobs from
						// holding the UUID of a removed entity.
						if(clearstacked) {
							String key = entity.getUniqueId().toString();
							if(stackedmobs.containsKey(key)) {
								entity.remove();
								stackedmobs.remove(key);
								entities++;
							}
						}
					}
				}
				}
		}
		// Every online player gets the result, whatever their permissions.
		for(Player player : Bukkit.getOnlinePlayers()) {
			player.sendMessage(logo + clearallevery.replace("%Amount%", String.valueOf(entities)));
		}
	}
	}, 0, (every*20L));
}
	private static boolean DivineCoins = false;
	
	private static boolean PlayerPointsEnabled;
	private PlayerPoints playerPoints;
	private boolean extensionplayerpoints;
	
	/**
	 * Looks the plugin up by name and casts it. Class.cast passes null through, so an absent
	 * plugin gives false; a plugin of another class under that name makes the cast throw
	 * ClassCastException.
	 */
	private boolean hookPlayerPoints() {
	    final Plugin plugin = this.getServer().getPluginManager().getPlugin("PlayerPoints");
	    playerPoints = PlayerPoints.class.cast(plugin);
	    return playerPoints != null;
	}
	
	public PlayerPoints getPlayerPoints() {
	    return playerPoints;
	}
	
	public void onEnable() {
		this.saveDefaultConfig();
		
		ConfigReload(); /*= All configuration pathways must be loaded under ConfigReload() =*/
		
		/*= This must be after ConfigReload() */
		if(clearenabled && every > 0) { LoopClearAll(); }
		
		getServer().getPluginManager().registerEvents(this, this);
		getCommand("divinemobs").setExecutor(this);
		getCommand("dm").setExecutor(this);
	}
	
	public void onDisable() {
		// Cancelling the plugin's tasks stops the periodic clear-all task when the plugin is disabled.
		getServer().getScheduler().cancelTasks(this);
	}
	
	/**
	 * Handles the reload and clearall subcommands. With no argument, words[0] throws
	 * ArrayIndexOutOfBoundsException and the command returns false, which makes Bukkit show the
	 * usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] words) {
		if(cmd.getName().equalsIgnoreCase("divinemobs") || cmd.getName().equalsIgnoreCase("dm")) {
			try {
				if(words[0].equalsIgnoreCase("reload")) {
					// Players need op or divinemobs.admin; the console and other non-player
					// senders reach the reload below the block without any check.
					if(sender instanceof Player) {
						Player player = (Player) sender;
						if(player.isOp() || player.hasPermission("divinemobs.admin")) {
							reloadConfig();
							ConfigReload(); /*= Loads the Reload-able Configs =*/
							sender.sendMessage(logo+onreload);
							return true;
						}else {
							player.sendMessage(logo + ChatColor.DARK_RED + "You do not have permission to use this command.");
							return true;
						}
					}
					reloadConfig();
					ConfigReload(); /*= Loads the Reload-able Configs =*/
					sender.sendMessage(logo+onreload);
					return true;
				}else if(words[0].equalsIgnoreCase("clearall")) {
					if(sender instanceof Player) {
						Player player = (Player) sender;
						if(player.isOp() || player.hasPermission("divinemobs.admin")) {
							int entities = 0;
							for(World world : Bukkit.getWorlds()) {
								for(Entity entity : world.getEntities()) {
									if(getConfig().getStringList("Clear-All.excluded-worlds").contains(world.getName())) { break; }
									if(!(entity instanceof Player)) {
										if(!getConfig().getStringList("Clear-All.excluded-entities").contains(entity.getType().toString().toUpperCase())) {
											if(clearunstacked) {
												try {
												if(entity.getCustomName().equals(null)) {
													entity.remove();
												}
												}catch(NullPointerException e) { entity.remove(); entities++; }
											}
											if(clearnamed) {
												if(entity.getCustomName() != null && !stackedmobs.containsKey(entity.getUniqueId().toString())) {
													entity.remove(); entities++;
												}
											}
											if(clearstacked) {
												String key = entity.getUniqueId().toString();
												if(stackedmobs.containsKey(key)) {
													entity.remove();
													stackedmobs.remove(key);
													entities++;
												}
											}
										}
									}
								 }
							}
							player.sendMessage(logo + clearall.replace("%Amount%", String.valueOf(entities)));
							return true;
						}else { return false; }
					}else {
						sender.sendMessage("This command can only be executed threw players.");
					}
					return false;
				}
				return false;
			}catch(ArrayIndexOutOfBoundsException e) { return false; }
		}
		return false;
	}
		/**
		 * Draws a uniform whole number from min to max inclusive, then returns it with a
		 * probability of chances percent, otherwise 0. Example: min 1, max 3, chances 25 draws
		 * nextInt(3)+1, one of 1 to 3, and keeps it only if nextFloat() <= 0.25. With min 0 a
		 * successful roll can still yield 0, which callers treat as no drop.
		 */
		public int Amount(int min, int max, float chances) {
			    Random rand = new Random();
			    int value = rand.nextInt((max - min) + 1) + min;
			    if(rand.nextFloat() <= (chances/100)) {
			    return value; }else {
			    	return 0;
			    }
	}
		/**
		 * Maps an entity UUID string to the number of mobs it stands for. Each spawn that passes
		 * the filters and is not merged gets an entry with count 1.
		 */
		Map<String, Integer> stackedmobs = new HashMap<>(); /* <= For Stacked Mobs */
		@EventHandler
		public void onSpawn(CreatureSpawnEvent event) {
			// Health is recorded before any filter, so every type that spawns gets an entry,
			// including types that never stack.
			if(!hearts.containsKey(event.getEntityType().toString())) {
				hearts.put(event.getEntity().getType().toString(), event.getEntity().getHealth()); }
			if(!getConfig().getBoolean("Mob-Stacking.enabled")) { return; }
			if(getConfig().getStringList("Mob-Stacking.blacklisted-worlds").contains(event.getEntity().getWorld().getName())) { return; }
			if(!getConfig().getStringList("Mob-Stacking.reasons").contains(event.getSpawnReason().toString().toUpperCase())) { return; }
			if(!getConfig().getStringList("Mob-Stacking.whitelisted-mobs").contains(event.getEntityType().toString().toUpperCase())) { return; }
			// Parsed on each spawn; a part that is not a whole number makes Integer.parseInt
			// throw.
			String[] split = radius.split(":");
			if(split.length != 3) { return; }
			// Stack merging: a new spawn is folded into the first nearby entity of the same type
			// whose count is below maxamount, and its own spawn is cancelled and not stored.
			for(Entity entity : event.getEntity().getLocation().getWorld().getNearbyEntities(event.getEntity().getLocation(), Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]))) {
				if(entity.getType().equals(event.getEntity().getType())) {
					String key = entity.getUniqueId().toString();
					// Only entities already in stackedmobs can absorb a spawn, so mobs present
					// before the plugin ran or removed from the map never merge.
					if(stackedmobs.containsKey(key) && stackedmobs.get(key) < maxamount) {
						stackedmobs.put(key, stackedmobs.get(key)+1);
						entity.setCustomNameVisible(true);
						entity.setCustomName(nametag.replace("%Type%", entity.getType().toString()).replace("%Amount%", String.valueOf(stackedmobs.get(key))));
						event.setCancelled(true);
						return;
					}
				}
			}
			// A spawn that found no stack to join starts its own count at 1, so later spawns can
			// merge into it.
			stackedmobs.put(event.getEntity().getUniqueId().toString(), 1);
		}
		@EventHandler
		public void onDmg(EntityDamageByEntityEvent event) {
			if(!(event.getEntity() instanceof Creature)) { return; }
			if(!getConfig().getBoolean("Mob-Stacking.enabled")) { return; }
			if(getConfig().getStringList("Mob-Stacking.blacklisted-worlds").contains(event.getEntity().getWorld().getName())) { return; }
			if(!getConfig().getStringList("Mob-Stacking.whitelisted-mobs").contains(event.getEntity().getType().toString().toUpperCase())) { return; }
			Creature creature = (Creature) event.getEntity();
			if((creature.getHealth() - event.getFinalDamage()) <= 0) {
				String key = creature.getUniqueId().toString();
				if(stackedmobs.containsKey(key)) {
					// With stackeddmg off, a lethal hit from a non-player damager is cancelled and
					// the whole stack survives.
					if(!stackeddmg && !(event.getDamager() instanceof Player) && !(event.getEntity() instanceof Player)) { event.setCancelled(true); return; }
					else {
				// With more than one member, one member dies in place of the creature. Example:
				// count 3 pays rewards once, drops to 2, the name shows 2, the hit is cancelled
				// and health is refilled.
				if(stackedmobs.get(key) > 1) {
					// Each Mobs section whose mob-type matches pays out; EntityType.valueOf throws
					// IllegalArgumentException for an unknown type name.
					getConfig().getConfigurationSection("Mobs").getKeys(false).forEach(mob->{
						LivingEntity entity = (LivingEntity)event.getEntity();
						if(!event.getEntityType().equals(EntityType.valueOf(getConfig().getString("Mobs."+mob+".mob-type").toUpperCase()))) { return; }/* <= Mob Type */
						if(!getConfig().getBoolean("Mobs."+mob+".enabled")) { return; }/* <= Enabled Checker */
						for(String world : getConfig().getStringList("Mobs."+mob+".blacklisted-worlds")) {
							if(entity.getWorld().equals(Bukkit.getWorld(world))) { return; } /* <= World Blacklist */
						}
						// Rewards go only to a player damager, and are paid here because no
						// EntityDeathEvent fires for the cancelled kill.
						if(!(event.getDamager() instanceof Player)) { return; }
						Player player = (Player) event.getDamager();
						int exp = getConfig().getInt("Mobs."+mob+".experience");
						
						boolean onplayer = getConfig().getBoolean("Mobs."+mob+".give-exp-to-player");
						// Experience goes straight to the player or into an orb at the creature's
						// location, depending on give-exp-to-player.
						if(onplayer) { player.giveExp(exp); }
						if(!onplayer) {
						ExperienceOrb orb = entity.getWorld().spawn(entity.getLocation(), ExperienceOrb.class);
						orb.setExperience(exp); }
						try {
						if(DivineCoins) {
							int amount = getConfig().getInt("Mobs."+mob+".coins");
							if(amount > 0) {Coins.addCoins(player.getUniqueId(), amount);}}
						}catch(NullPointerException e) {}/* <= DivineCoins Extension */
						try {
							if(PlayerPointsEnabled) {
							int amount = getConfig().getInt("Mobs."+mob+".points");
								if(amount > 0) {playerPoints.getAPI().give(player.getUniqueId(), amount);}}
							}catch(NullPointerException e) {}/* <= PlayerPoints Extension */
						for(String cmd : getConfig().getStringList("Mobs."+mob+".commands")) {
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%Player%", player.getDisplayName())); }
						boolean looting = getConfig().getBoolean("Mobs."+mob+".enable-looting");
						for(String drop : getConfig().getStringList("Mobs."+mob+".custom-drops")) {
							String[] split = drop.split(":");
							// return leaves the lambda, so one malformed drop entry skips the rest
							// of this section's drops.
							if(split.length != 4) { return; }
							String itemname = split[0].toUpperCase();
							int min = Integer.parseInt(split[1]);
							int max = Integer.parseInt(split[2]);
							float chances = Float.parseFloat(split[3]);
							if(looting) {
								try{
									if(player.getInventory().getItemInMainHand().containsEnchantment(Enchantment.LOOT_BONUS_MOBS)) {
										int level = player.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.LOOT_BONUS_MOBS);
										// Looting adds 15% of the base chance per level: a 20%
										// chance with Looting III becomes 20 + 20 * 0.45 = 29%.
										chances = (float) (chances + (chances * (level*.15)));
										
									}
								}catch(NullPointerException e) {}
							}
							ItemStack item = new ItemStack(Material.valueOf(itemname));
							int amount = Amount(min, max, chances);
							if(amount != 0) {
								try{
									if(looting && player.getInventory().getItemInMainHand().containsEnchantment(Enchantment.LOOT_BONUS_MOBS)) {
										int level = player.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.LOOT_BONUS_MOBS);
										// The rolled amount is then multiplied by the Looting
										// level, so a roll of 2 with Looting III gives 6.
										amount = amount*level;
									}
								}catch(NullPointerException e) {}
								item.setAmount(amount);
								// Custom drops go straight into the killer's inventory rather than
								// onto the ground.
								player.getInventory().addItem(item);
							}
						 }
						});
					stackedmobs.put(key, stackedmobs.get(key)-1);
					creature.setCustomNameVisible(true);
					creature.setCustomName(nametag.replace("%Type%", creature.getType().toString()).replace("%Amount%", String.valueOf(stackedmobs.get(key))));
					event.setCancelled(true);
					// Health comes from the hearts entry recorded when the first creature of this
					// type spawned.
					creature.setHealth(hearts.get(event.getEntity().getType().toString()));
					return;
				}else {
					// With one member left the entry is removed and the event is not cancelled, so
					// the creature dies and onDeath treats it as unstacked.
					stackedmobs.remove(key);
				}
			}
				}
				
			}
			
		}
		@EventHandler
		public void onDeath(EntityDeathEvent event) {
			getConfig().getConfigurationSection("Mobs").getKeys(false).forEach(mob->{
				LivingEntity entity = event.getEntity();
				if(!event.getEntityType().equals(EntityType.valueOf(getConfig().getString("Mobs."+mob+".mob-type").toUpperCase()))) { return; }/* <= Mob Type */
				if(!getConfig().getBoolean("Mobs."+mob+".enabled")) { return; }/* <= Enabled Checker */
				for(String world : getConfig().getStringList("Mobs."+mob+".blacklisted-worlds")) {
					if(entity.getWorld().equals(Bukkit.getWorld(world))) { return; } /* <= World Blacklist */
				}
			// Drops are cleared for every matching section before the killer check, so non-player
			// kills also lose vanilla loot.
			event.getDrops().clear();
			if(entity.getKiller() instanceof Player) {
				Player player = event.getEntity().getKiller();
				int exp = getConfig().getInt("Mobs."+mob+".experience");
				player.giveExp(exp);
				event.setDroppedExp(0);
				for(String cmd : getConfig().getStringList("Mobs."+mob+".commands")) {
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%Player%", player.getDisplayName())); }
				for(String drop : getConfig().getStringList("Mobs."+mob+".custom-drops")) {
					String[] split = drop.split(":");
					// Returning here skips the remaining drops and also the coin and point rewards
					// that follow the loop for this section.
					if(split.length != 4) { return; }
					String itemname = split[0].toUpperCase();
					int min = Integer.parseInt(split[1]);
					int max = Integer.parseInt(split[2]);
					float chances = Float.parseFloat(split[3]);
					ItemStack item = new ItemStack(Material.valueOf(itemname));
					int amount = Amount(min, max, chances);
					if(amount != 0) {
						item.setAmount(amount);
						player.getInventory().addItem(item);
					}
				}
				try {
				if(DivineCoins) {
					int amount = getConfig().getInt("Mobs."+mob+".coins");
					if(amount > 0) {Coins.addCoins(player.getUniqueId(), amount);}}
				}catch(NullPointerException e) {}/* <= DivineCoins Extension */
				try {
					if(PlayerPointsEnabled) {
					int amount = getConfig().getInt("Mobs."+mob+".points");
						if(amount > 0) {playerPoints.getAPI().give(player.getUniqueId(), amount);}}
					}catch(NullPointerException e) {}/* <= PlayerPoints Extension */
			}else {
			// Non-player kills yield no experience for matching mob types.
			event.setDroppedExp(0);
			for(String drop : getConfig().getStringList("Mobs."+mob+".custom-drops")) {
				String[] split = drop.split(":");
				if(split.length != 4) { return; }
				String itemname = split[0].toUpperCase();
				int min = Integer.parseInt(split[1]);
				int max = Integer.parseInt(split[2]);
				float chances = Float.parseFloat(split[3]);
				ItemStack item = new ItemStack(Material.valueOf(itemname));
				String key = event.getEntity().getUniqueId().toString();
				// For a non-player kill of a stacked mob, each drop is min times the stack count,
				// and the stack entry is removed after the last drop entry.
				if(stackedmobs.containsKey(key)) {
					// A stacked mob drops min times its count, ignoring max and chance: with a
					// count of 4, min 2 gives 8 items and min 0 gives 4.
					if(min == 0) { item.setAmount(1 * stackedmobs.get(key)); }
					else{ item.setAmount(min * stackedmobs.get(key)); } /* <= A min of 0 still drops one item per stacked mob. */
				}else {
					int amount = Amount(min, max, chances);
					if(amount != 0) {
						item.setAmount(amount);
					}else {
						// A failed chance roll skips only this drop entry.
						continue;
					}
				}
				event.getDrops().add(item);
			}
			// Runs after each matching section's drop loop, so the stack count applies in full to
			// every matching section before the entry goes.
			stackedmobs.remove(event.getEntity().getUniqueId().toString());
			}
		 });
		}
	   }
