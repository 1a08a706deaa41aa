/*
 * Bukkit plugin that acts as its own listener and command executor, with behaviour driven by the
 * settings readConfig caches in fields. It keeps per-player cooldowns for ender pearls and
 * enchanted golden apples in two lists matched by display name, cancelling a launch or eat that
 * comes too early and telling the player the time left. onEat and onEffect share the ategodapple
 * flag: onEat records whether the last consumed item was an apple, and onEffect then swaps that
 * apple's food effects for custom ones. Other handlers block self-inflicted arrow damage and
 * portal travel, and the reload command re-reads the config.
 */
package me.divine.com;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Utils extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * One entry per display name that has launched a pearl; entries are never removed, and
     * PearlIndex finds them by a linear scan.
     */
    List<Cooldown> pearlcooldowns = new ArrayList<>();
    private String logo;
    /**
     * Milliseconds, already including one extra second on top of the configured value.
     */
    private long pearlcd;
    private long godapplecd;
    private String onreload;
    private String onpearlcooldown;
    private boolean enablegodapples;

    /**
     * One flag shared by all players, holding the outcome of the most recent consume event seen by
     * onEat.
     */
    private boolean ategodapple;
    List<GodAppleCooldown> godapplecooldowns = new ArrayList<>();
    private String ongodapplecooldown;
    private boolean actionbar;
    private boolean bowboost;
    private boolean allowportal;

    /**
     * Must run after the config exists, as in onEnable. A missing or non-numeric cooldown value
     * makes Long.parseLong throw, so readConfig stops at that line.
     */
    public void readConfig(){
        // Seconds to milliseconds: a configured 120 becomes 120000.
        this.godapplecd = Long.parseLong(getConfig().getString("cooldown.enchanted_golden_apple"))*1000;
        // The '&' codes are turned into section-sign colour codes so they can be sent to players
        // directly.
        this.logo = ChatColor.translateAlternateColorCodes('&', getConfig().getString("logo"));
        // A configured 15 becomes 16000, so one millisecond after a throw the message still shows
        // 15 whole seconds.
        this.pearlcd = Long.parseLong(getConfig().getString("cooldown.enderpearl"))*1000  + 1000;
        this.onreload = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.reload"));
        this.onpearlcooldown = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.enderpearl_cooldown"));
        this.ongodapplecooldown = ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.enchanted_golden_apple_cooldown"));
        // Gates only the effect replacement in onEffect; the apple cooldown in onEat applies
        // either way.
        this.enablegodapples = getConfig().getBoolean("enchanted_golden_apple.enabled");
        this.bowboost = getConfig().getBoolean("bow_boost");
        this.actionbar = getConfig().getBoolean("messages.action_bar_messages");
        this.allowportal = getConfig().getBoolean("allow_portal_usage");

    }

    // Cancels self-inflicted arrow damage unless bow boosting is allowed
    @EventHandler(priority = EventPriority.LOWEST)
    public void BowBoost(EntityDamageByEntityEvent event){
        // Self-hits are allowed, so the handler returns before making any type checks.
        if (bowboost){
            return;
        }else{
            if(!(event.getEntity() instanceof Player)){
                return;
            }else{
                if (!(event.getDamager() instanceof Projectile)) {
                    return;
                }else {
                    Projectile projectile = (Projectile) event.getDamager();
                    // Only arrows and spectral arrows count, so other projectiles shot by a player
                    // at themselves still deal damage.
                    if (!projectile.getType().equals(EntityType.ARROW) && !projectile.getType().equals(EntityType.SPECTRAL_ARROW)){
                        return;
                    }else{
                        Player player = (Player)event.getEntity();
                        if (!(projectile.getShooter() instanceof Player )){
                            return;
                        }else{
                            Player shooter = (Player)projectile.getShooter();
                            // Cancels only when the shooter and the hit player are the same
                            // player. Because LOWEST priority handlers run first, later listeners
                            // already see the event as cancelled.
                            if (player.equals(shooter)){
                                event.setCancelled(true);
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onEat(PlayerItemConsumeEvent event){
        // Any other consumed item clears the shared flag, so food effects from ordinary food are
        // left alone in onEffect.
        if(event.getItem().getType().equals(Material.ENCHANTED_GOLDEN_APPLE)){
            Player player = event.getPlayer();
            // Set before the cooldown check, so the flag stays true even when this eat is
            // cancelled below.
            this.ategodapple = true;
            // Matching is by display name, ignoring case, so a player whose display name changes
            // starts a fresh cooldown.
            int index = GodAppleIndex(player.getDisplayName());
            if (index == -1){
                // A first apple is always allowed and starts the cooldown.
                godapplecooldowns.add(new GodAppleCooldown(player.getDisplayName(), System.currentTimeMillis()));
            }else{
                // With godapplecd at 60000 and an apple eaten 20000 ms ago, 20000 < 60000, so the
                // eat is cancelled with 40000 ms left.
                if (System.currentTimeMillis() - godapplecooldowns.get(index).getCooldown() <  godapplecd){
                    event.setCancelled(true);
                    // Formatting the remaining milliseconds as an epoch Date in UTC reads it as a
                    // duration: 40000 gives "00:40". Hours are not shown, so 3700000 ms gives
                    // "01:40".
                    SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date timeleft = new Date((godapplecd - (System.currentTimeMillis() - godapplecooldowns.get(index).getCooldown()) ));
                    String replacement = format.format(timeleft);
                    // Every occurrence of this placeholder in the configured message is replaced
                    // with the formatted time.
                    String toReplace = "%sec_placeholder%";
                    if (actionbar) {
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(this.logo +  this.ongodapplecooldown.replace(toReplace, replacement)));
                    }else{
                        player.sendMessage(this.logo + this.ongodapplecooldown.replace(toReplace, replacement));
                    }
                }else{
                    // Only an accepted eat resets the timestamp, so early attempts do not extend
                    // the wait.
                    godapplecooldowns.get(index).setCooldown(System.currentTimeMillis());
                }
            }
        }else{
            this.ategodapple = false;
        }
    }

    // Replaces the vanilla enchanted golden apple effects with custom ones
    @EventHandler
    public void onEffect(EntityPotionEffectEvent event){

        if (enablegodapples) {
            // Acts only on player effects caused by food while the flag from onEat is true.
            if (event.getEntityType().equals(EntityType.PLAYER) && event.getCause().equals(EntityPotionEffectEvent.Cause.FOOD) && this.ategodapple){
                Player player = (Player)event.getEntity();
                if (event.getNewEffect().getType().equals(PotionEffectType.ABSORPTION)) {
                    // Durations are in ticks at 20 per second (2400 is two minutes), and
                    // amplifiers count from zero, so 3 on regeneration is level IV.
                    PotionEffect absorption = new PotionEffect(PotionEffectType.ABSORPTION, 2400, 0);
                    player.addPotionEffect(absorption);
                }
                if (event.getNewEffect().getType().equals(PotionEffectType.REGENERATION)) {
                    PotionEffect regeneration = new PotionEffect(PotionEffectType.REGENERATION, 900, 3);
                    player.addPotionEffect(regeneration);

                }
                if (event.getNewEffect().getType().equals(PotionEffectType.FIRE_RESISTANCE)) {
                    PotionEffect fireResistance = new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 6000, 0);
                    player.addPotionEffect(fireResistance);

                }
                if (event.getNewEffect().getType().equals(PotionEffectType.DAMAGE_RESISTANCE)) {
                    PotionEffect damageResistance = new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 6000, 1);
                    player.addPotionEffect(damageResistance);
                }
                // Every food effect is cancelled while the flag is set, including types not
                // matched above, which the player then does not get at all.
                event.setCancelled(true);
            }
        }
    }

    public void onEnable(){
        // Writes the bundled config only if none exists, so readConfig below finds its keys on
        // first start.
        saveDefaultConfig();
        readConfig();
        // Registered after readConfig, so handlers never run with uninitialised settings.
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("divineutils").setExecutor(this);
        getCommand("du").setExecutor(this);

    }
    public void onDisable(){

    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] words) {

        // Both command names share this executor, so either command is accepted, under any label.
        if (cmd.getName().equalsIgnoreCase("divineutils") || cmd.getName().equalsIgnoreCase("du")) {
            // Exactly one argument is accepted; none or several produce the usage message.
            if (words.length == 1) {
                if (sender.hasPermission("divineutils.admin") || sender.isOp()) {

                    if (words[0].equalsIgnoreCase("reload")){
                        // Reloads from disk before readConfig parses the new values, so the reply
                        // already uses the new logo and reload message.
                        this.reloadConfig();
                        readConfig();
                        sender.sendMessage(this.logo + this.onreload);
                    }else{
                        sender.sendMessage(this.logo + "§4Invalid command. Corrent usage is §4/divineutils reload");
                    }
                }else{
                    sender.sendMessage(this.logo +"§4You do not have permission to use this command.");
                }
            }else{
                sender.sendMessage(this.logo +"§4Invalid command. Corrent usage is §4/divineutils reload");
            }
        }

        // Always true, so Bukkit never prints the command's usage text on top of these messages.
        return true;
    }

    /**
     * Same lookup as PearlIndex for the apple list; an empty list also yields -1.
     */
    public int GodAppleIndex(String name){
        // Linear scan that returns the first case-insensitive match.
        for (int i =0; i < godapplecooldowns.size(); i++){
            if (godapplecooldowns.get(i).getName().equalsIgnoreCase(name)){
                return i;
            }
        }
        return -1;
    }
    public int PearlIndex(String name){
        // The early return gives the same -1 the loop would give on an empty list.
        if (pearlcooldowns.isEmpty()){
            return -1;
        }else{
            for (int i =0; i < pearlcooldowns.size(); i++){
                if (pearlcooldowns.get(i).getname().equalsIgnoreCase(name)){
                    return i;
                }
            }
            return -1;
        }

    }
    ItemStack pearl = new ItemStack(Material.ENDER_PEARL);
    ItemMeta pmeta = pearl.getItemMeta();

    @EventHandler
    public void onPearl(ProjectileLaunchEvent event){
        // Launches by non-player shooters pass without any cooldown.
        if (event.getEntity().getShooter() instanceof Player){
            Player player = (Player) event.getEntity().getShooter();
            // Only ender pearls are tracked; other projectiles thrown by players are not affected.
            if (event.getEntityType().equals(EntityType.ENDER_PEARL)) {
                int index = PearlIndex(player.getDisplayName());
                if(index == -1) {
                    // A first pearl is always allowed and records the launch time.
                    pearlcooldowns.add(new Cooldown(player.getDisplayName(),System.currentTimeMillis()));
                }else{
                    Long playercd = pearlcooldowns.get(index).getcooldown();
                    // With pearlcd at 16000 and a pearl thrown 5000 ms ago, the launch is
                    // cancelled with 11000 ms left.
                    if (System.currentTimeMillis() - playercd <  pearlcd){
                        event.setCancelled(true);
                        String toReplace = "%sec_placeholder%";
                        long left = (pearlcd - (System.currentTimeMillis() - playercd));
                        // Integer division truncates, so 11999 ms shows as 11 and the final
                        // partial second shows as 0.
                        int leftseconds = (int)(left / 1000);
                        if (actionbar) {
                            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(this.logo + this.onpearlcooldown.replace(toReplace, String.valueOf(leftseconds))));
                        }else{
                            player.sendMessage(this.logo + this.onpearlcooldown.replace(toReplace, String.valueOf(leftseconds)));
                        }
                    }else{
                        // Only an accepted throw resets the timestamp.
                        pearlcooldowns.get(index).setcooldown(System.currentTimeMillis());
                    }
                }

            }
        }else{
            return;
        }
    }

    @EventHandler
    public void onPlayerPortal(PlayerPortalEvent event){
        if (this.allowportal){
            return;
        }else{
            Player player = event.getPlayer();
            // Operators are exempt and pass through unchanged.
            if (player.isOp()){
            }else{
                // Only nether and end portal causes are cancelled; other teleports pass.
                if (event.getCause().equals(PlayerTeleportEvent.TeleportCause.END_PORTAL) || event.getCause().equals(PlayerTeleportEvent.TeleportCause.NETHER_PORTAL)){
                    event.setCancelled(true);
                }
            }

        }
    }

    @EventHandler
    public void onPortal(EntityPortalEvent event){
        if (this.allowportal){
        }else{
            // Here non-op players are blocked from portal travel, and so is every non-player
            // entity.
            if (event.getEntity() instanceof Player){
                Player player = (Player)event.getEntity();

                if(player.isOp()){

                }else{
                    event.setCancelled(true);

                }
            }else{
                event.setCancelled(true);
            }
        }
    }



}
