/*
 * Runs the DivineMobs plug-in end to end on the stub server. Each test writes an edited copy of
 * the built config.yml into a temporary plug-in folder and loads the two reward stubs and the
 * built classes. It then fires Bukkit events or commands and checks stack names, health, rewards,
 * drops, remaining entities and chat. newServer runs before every test and may be called again
 * mid-test, after which start must run again before any event is fired.
 */
package me.divine.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.sudain.Hooks.Coins;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    private static final String LOGO = "§8[§cDivineMobs§8] ";

    /**
     * A fresh empty directory per test serves as the plug-in folder; a mid-test newServer keeps
     * it, and start overwrites the config inside it.
     */
    @TempDir
    File folder;
    private Server server;
    private World world;
    private Location spot;

    /**
     * Constructing a Server also points the static Bukkit calls at it.
     */
    @BeforeEach
    void newServer() {
        server = new Server(folder);
        world = new World("world");
        server.getWorlds().add(world);
        spot = new Location(world, 0, 64, 0);
    }

    /**
     * Writes the packed config.yml with fixed drops (iron never, two rotten flesh always) and each pair of texts
     * replaced, then loads and enables the two extensions and the plug-in from target/classes, as the start does.
     */
    private void start(String... replacements) throws Exception {
        // replace does nothing when the text is absent, so if config.yml changes these entries the
        // drops stop being fixed with no error here.
        String config = new String(Files.readAllBytes(Paths.get("target/classes/config.yml")), UTF_8)
                .replace("IRON_INGOT:1:1:20", "IRON_INGOT:1:1:0").replace("ROTTEN_FLESH:1:2:100", "ROTTEN_FLESH:2:2:100");
        // Arguments are from/to pairs applied in order: start("a", "b", "b", "c") ends with c
        // where a stood, and an odd count throws at replacements[i + 1].
        for (int i = 0; i < replacements.length; i += 2) {
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        new File(folder, "DivineMobs").mkdirs();
        Files.write(new File(folder, "DivineMobs/config.yml").toPath(), config.getBytes(UTF_8));
        for (String plugin : new String[] {"../stubs/PlayerPoints", "../stubs/DivineCoins", "target/classes"}) {
            server.getPluginManager().loadPlugin(new File(plugin));
        }
        server.getPluginManager().enablePlugins();
    }

    /**
     * Hands the event to the plug-in manager and reports whether it came back cancelled.
     */
    private boolean cancelled(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    /** A zombie spawning naturally at x; the server drops it again when the spawn is cancelled (then null). */
    private Creature spawn(double x) {
        Creature zombie = new Creature(EntityType.ZOMBIE, new Location(world, x, 64, 0));
        // The plug-in stacks on natural spawns; folding this zombie into a nearby stack shows up
        // as a cancelled event.
        if (cancelled(new CreatureSpawnEvent(zombie, CreatureSpawnEvent.SpawnReason.NATURAL))) {
            // The stub Entity joins its world as soon as it is constructed, so a cancelled spawn
            // has to be undone here by hand.
            zombie.remove();
            return null;
        }
        return zombie;
    }

    /**
     * The second and third zombies join the first and come back null, so the result is the stack
     * named x3.
     */
    private Creature stackOfThree() {
        Creature stack = spawn(0);
        spawn(0);
        spawn(0);
        return stack;
    }

    private EntityDeathEvent death(LivingEntity entity) {
        // A mutable list with one iron ingot, plus 5 experience, stands for vanilla drops, because
        // the plug-in empties or extends the list.
        EntityDeathEvent event = new EntityDeathEvent(entity, new ArrayList<>(Collections.singletonList(new ItemStack(Material.IRON_INGOT))), 5);
        cancelled(event);
        return event;
    }

    private static String items(List<ItemStack> items) {
        return items.stream().map(item -> item.getType() + " x" + item.getAmount()).collect(Collectors.joining(", "));
    }

    private PlayerPointsAPI points() {
        return ((PlayerPoints) server.getPluginManager().getPlugin("PlayerPoints")).getAPI();
    }

    @Test
    void reloadCommandAnswersConsoleRefusesGuestsAndShowsUsage() throws Exception {
        start();
        Player guest = new Player("Alex", spot);
        server.dispatchCommand(server.getConsoleSender(), "dm reload");
        server.dispatchCommand(server.getConsoleSender(), "dm");
        server.dispatchCommand(guest, "divinemobs reload");

        assertEquals(Arrays.asList(LOGO + "§aConfiguration reloaded.", "/dm <reload|clearall>"), server.getConsoleSender().messages);
        assertEquals(Collections.singletonList(LOGO + "§4You do not have permission to use this command."), guest.messages);
    }

    @Test
    void spawnsNearAStackJoinTheFirstStackOnly() throws Exception {
        start();
        Creature stack = spawn(0);
        assertNull(spawn(0));
        assertNull(spawn(0));
        assertEquals("§eZOMBIE §7x3", stack.getCustomName());
        assertEquals(1, ((Main) server.getPluginManager().getPlugin("DivineMobs")).stackedmobs.size());

        // Zombies at x 20 and 28 are 8 apart and stay separate, while 24 is 4 from each; exactly
        // one of them gaining a stack name shows a spawn joins one stack only.
        Creature left = spawn(20);
        Creature right = spawn(28);
        assertNull(spawn(24));
        assertEquals(1, (left.getCustomName() == null ? 0 : 1) + (right.getCustomName() == null ? 0 : 1));
    }

    @Test
    void playerKillingBlowOnAStackLowersItAndPaysRewards() throws Exception {
        start();
        Creature stack = stackOfThree();
        // Health 5 against a blow of 8 makes this a killing blow, which is cancelled and becomes
        // one fewer in the stack, with health back at 20.
        stack.setHealth(5);
        Player player = new Player("Steve", spot);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        sword.addEnchantment(Enchantment.LOOT_BONUS_MOBS, 2);
        player.getInventory().setItemInMainHand(sword);

        assertTrue(cancelled(new EntityDamageByEntityEvent(player, stack, 8)));
        assertEquals("§eZOMBIE §7x2", stack.getCustomName());
        assertEquals(20, stack.getHealth());
        assertEquals(10, player.getTotalExperience());
        assertEquals(5, Coins.getCoins(player.getUniqueId()));
        assertEquals(3, points().look(player.getUniqueId()));
        assertEquals("ROTTEN_FLESH x4", items(player.getInventory().contents));
        // The configured console command goes through the stub server, which knows no say command,
        // so its Unknown command echo shows it ran with the killer's name filled in.
        assertEquals(Collections.singletonList("Unknown command: say Steve killed a zombie"), server.getConsoleSender().messages);

        // Coin and point rewards are switched off here: experience is still paid, but both
        // balances stay zero.
        newServer();
        start("DivineCoins: true", "DivineCoins: false", "PlayerPoints: true", "PlayerPoints: false");
        player = new Player("Steve", spot);
        cancelled(new EntityDamageByEntityEvent(player, stackOfThree(), 30));
        assertEquals(10, player.getTotalExperience());
        assertEquals(0, Coins.getCoins(player.getUniqueId()));
        assertEquals(0, points().look(player.getUniqueId()));
    }

    @Test
    void mobKillingBlowOnAStackFollowsStackedMobsDamage() throws Exception {
        start();
        Creature stack = stackOfThree();
        // A zombie's blow is cancelled either way; with stacked-mobs-damage false the stack keeps
        // all three, and with it turned on the stack loses one.
        assertTrue(cancelled(new EntityDamageByEntityEvent(new Creature(EntityType.ZOMBIE, spot), stack, 30)));
        assertEquals("§eZOMBIE §7x3", stack.getCustomName());

        newServer();
        start("stacked-mobs-damage: false", "stacked-mobs-damage: true");
        stack = stackOfThree();
        assertTrue(cancelled(new EntityDamageByEntityEvent(new Creature(EntityType.ZOMBIE, spot), stack, 30)));
        assertEquals("§eZOMBIE §7x2", stack.getCustomName());
    }

    @Test
    void deathDropsGoToTheKillerOrTheGroundForEveryEntry() throws Exception {
        start();
        Player player = new Player("Steve", spot);
        Creature zombie = new Creature(EntityType.ZOMBIE, spot);
        zombie.setKiller(player);
        // With a killer, the drops and experience go to the player, leaving the event empty.
        EntityDeathEvent killed = death(zombie);
        assertEquals("", items(killed.getDrops()));
        assertEquals(0, killed.getDroppedExp());
        assertEquals("ROTTEN_FLESH x2", items(player.getInventory().contents));
        assertEquals(10, player.getTotalExperience());

        assertEquals("ROTTEN_FLESH x2", items(death(new Creature(EntityType.ZOMBIE, spot)).getDrops()));
        // Without a killer the drops stay in the event, scaled by the stack size: one iron ingot
        // and two flesh become 3 and 6.
        assertEquals("IRON_INGOT x3, ROTTEN_FLESH x6", items(death(stackOfThree()).getDrops()));
    }

    @Test
    void clearAllCommandRemovesUnnamedMobsForOpsOnly() throws Exception {
        start();
        Player op = new Player("Admin", spot);
        op.setOp(true);
        new Creature(EntityType.ZOMBIE, spot);
        Creature named = new Creature(EntityType.ZOMBIE, spot);
        named.setCustomName("Bob");
        Entity stand = new Entity(EntityType.ARMOR_STAND, spot);

        server.dispatchCommand(op, "dm clearall");
        server.dispatchCommand(server.getConsoleSender(), "dm clearall");

        // Only the unnamed zombie is gone; the operator, the named zombie and the armor stand
        // remain in creation order, and the console is turned away.
        assertEquals(Arrays.asList(op, named, stand), world.getEntities());
        assertEquals(Collections.singletonList(LOGO + "§aCleared 1 entities."), op.messages);
        assertEquals("This command can only be executed threw players.", server.getConsoleSender().messages.get(0));
    }

    @Test
    void timedClearAllRunsOnTheServerTicksFromEnableUntilDisable() throws Exception {
        Player player = new Player("Steve", spot);
        server.getOnlinePlayers().add(player);
        List<Thread> removers = new ArrayList<>();
        // Records the thread that removes this zombie; the assertion needs it to be the test
        // thread rather than any background thread.
        new Creature(EntityType.ZOMBIE, spot) {
            @Override
            public void remove() {
                removers.add(Thread.currentThread());
                super.remove();
            }
        };
        start("enabled: false", "enabled: true", "clear-every: 300", "clear-every: 1");
        // Ticks are driven by hand; the player's broadcasts checked below are one clear that
        // removes the zombie and one that finds nothing.
        for (int tick = 0; tick <= 20; tick++) {
            server.getScheduler().tick();
        }
        // The zombie made after disabling survives 40 more ticks, so the repeating clear stops
        // with the plug-in.
        server.getPluginManager().disablePlugins();
        Creature later = new Creature(EntityType.ZOMBIE, spot);
        for (int tick = 0; tick < 40; tick++) {
            server.getScheduler().tick();
        }

        assertEquals(Collections.singletonList(Thread.currentThread()), removers);
        assertEquals(Arrays.asList(LOGO + "§eCleared 1 entities.", LOGO + "§eCleared 0 entities."), player.messages);
        assertEquals(Arrays.asList(player, later), world.getEntities());
    }
}
