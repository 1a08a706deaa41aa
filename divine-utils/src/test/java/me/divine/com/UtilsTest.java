/*
 * Checks the DivineUtils plug-in on the stub server. start builds a fresh server with one world,
 * optionally writes an edited copy of the built config.yml first, loads the built classes and
 * returns a player standing in that world. Each test then fires pearl launches, food, potion,
 * arrow-damage and portal events or commands. It reads back cancellation, chat, action-bar and
 * effect results. A second start within a test replaces the server and its plug-in.
 */
package me.divine.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {
    private static final String LOGO = "§8[§bDivineUtils§8] ";

    /**
     * A per-test data folder, reused by every start within a test.
     */
    @TempDir
    File folder;
    private Server server;
    private Location spot;

    /** Writes the packed config.yml, with each pair of texts replaced, into the plug-in's data folder. */
    private void writeConfig(String... replacements) throws Exception {
        // Always copied from the packed file, so replacements from an earlier call never pile up.
        String config = new String(Files.readAllBytes(Paths.get("target/classes/config.yml")), UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        new File(folder, "DivineUtils").mkdirs();
        Files.write(new File(folder, "DivineUtils/config.yml").toPath(), config.getBytes(UTF_8));
    }

    /** Starts a server with the plug-in loaded from target/classes, as the start loads its jar; returns a player in it. */
    private Player start(String... replacements) throws Exception {
        // With no replacements nothing is written, and the plug-in is left to create its own
        // config.yml, which the reload test checks exists.
        if (replacements.length > 0) {
            writeConfig(replacements);
        }
        // A new Server becomes the target of static Bukkit calls; the helpers fire events only
        // through this server's plug-in manager.
        server = new Server(folder);
        World world = new World("world");
        server.getWorlds().add(world);
        spot = new Location(world, 0, 64, 0);
        server.getPluginManager().loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugins();
        return new Player("Steve", spot);
    }

    private boolean cancelled(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private boolean pearl(Player player) {
        return cancelled(new ProjectileLaunchEvent(new Projectile(EntityType.ENDER_PEARL, spot, player)));
    }

    private boolean eat(Player player, Material food) {
        return cancelled(new PlayerItemConsumeEvent(player, new ItemStack(food)));
    }

    /**
     * An arrow shot by shooter hits target for 4 damage; shooter equal to target is the bow-boost
     * case.
     */
    private boolean ownArrowHits(Player shooter, Player target) {
        return cancelled(new EntityDamageByEntityEvent(new Projectile(EntityType.ARROW, spot, shooter), target, 4));
    }

    @Test
    void reloadCommandRereadsConfigForOpsOnly() throws Exception {
        Player op = start();
        op.setOp(true);
        Player guest = new Player("Alex", spot);
        assertTrue(new File(folder, "DivineUtils/config.yml").exists());
        // The file is rewritten after enable, so the changed message can only appear if reload
        // rereads it; the & codes come back as §.
        writeConfig("&aConfiguration reloaded.", "&aReloaded &bagain.");

        server.dispatchCommand(op, "du reload");
        // An unknown argument gets the plug-in's own invalid-usage text.
        server.dispatchCommand(op, "du foo");
        server.dispatchCommand(guest, "divineutils reload");

        assertEquals(Arrays.asList(LOGO + "§aReloaded §bagain.", LOGO + "§4Invalid command. Corrent usage is §4/divineutils reload"), op.messages);
        assertEquals(Collections.singletonList(LOGO + "§4You do not have permission to use this command."), guest.messages);
    }

    @Test
    void secondPearlWithinCooldownIsCancelledWithSecondsLeft() throws Exception {
        Player player = start();
        assertFalse(pearl(player));
        assertTrue(pearl(player));
        assertEquals(1, player.messages.size());
        // Accepts 15 or 16 seconds, so time passing between the two throws cannot fail the match.
        assertTrue(player.messages.get(0).matches(Pattern.quote(LOGO + "§cYou can throw an ender pearl again in ") + "1[56] seconds\\."), player.messages.get(0));

        // With action-bar messages on, the same refusal skips chat and goes to the action bar.
        player = start("action_bar_messages: false", "action_bar_messages: true");
        pearl(player);
        assertTrue(pearl(player));
        assertTrue(player.messages.isEmpty());
        assertTrue(player.actionBar.get(0).matches(".*You can throw an ender pearl again in 1[56] seconds\\."), player.actionBar.get(0));
    }

    @Test
    void secondAppleWithinCooldownIsCancelledWithMinutesAndSecondsLeft() throws Exception {
        Player player = start();
        assertFalse(eat(player, Material.ENCHANTED_GOLDEN_APPLE));
        assertTrue(eat(player, Material.ENCHANTED_GOLDEN_APPLE));
        TimeZone zone = TimeZone.getDefault();
        // The third eat runs under a +05:30 default zone, and both refusals must still read 01:59
        // or 02:00, so the remaining time must not shift with the zone; finally restores the
        // JVM-wide default for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertTrue(eat(player, Material.ENCHANTED_GOLDEN_APPLE));
        } finally {
            TimeZone.setDefault(zone);
        }
        for (String message : player.messages) {
            assertTrue(message.matches(Pattern.quote(LOGO + "§cYou can eat an enchanted golden apple again in ") + "(01:59|02:00)\\."), message);
        }
    }

    @Test
    void appleFoodEffectsAreReplacedByTheCustomOnes() throws Exception {
        Player player = start();
        eat(player, Material.ENCHANTED_GOLDEN_APPLE);
        // After the apple, every food-caused effect of any type is cancelled, and the player holds
        // exactly the four custom effects, listed as type duration/amplifier.
        for (PotionEffectType type : PotionEffectType.values()) {
            assertTrue(cancelled(new EntityPotionEffectEvent(player, new PotionEffect(type, 100, 0), EntityPotionEffectEvent.Cause.FOOD)));
        }
        assertEquals("ABSORPTION 2400/0, REGENERATION 900/3, FIRE_RESISTANCE 6000/0, DAMAGE_RESISTANCE 6000/1",
                player.effects.stream().map(e -> e.getType() + " " + e.getDuration() + "/" + e.getAmplifier()).collect(Collectors.joining(", ")));

        // Other food ends the replacement: its food effect goes through, and the count stays at
        // four.
        eat(player, Material.ROTTEN_FLESH);
        assertFalse(cancelled(new EntityPotionEffectEvent(player, new PotionEffect(PotionEffectType.ABSORPTION, 100, 0), EntityPotionEffectEvent.Cause.FOOD)));
        assertEquals(4, player.effects.size());
    }

    @Test
    void bowBoostIsBlockedOnlyForOwnArrowsUnlessAllowed() throws Exception {
        Player player = start();
        Player other = new Player("Alex", spot);
        // The player's own arrow is cancelled and another player's is not; bow_boost true lets the
        // own one through too.
        assertTrue(ownArrowHits(player, player));
        assertFalse(ownArrowHits(other, player));

        player = start("bow_boost: false", "bow_boost: true");
        assertFalse(ownArrowHits(player, player));
    }

    @Test
    void portalsAreBlockedForNonOpsAndMobsUnlessAllowed() throws Exception {
        Player player = start();
        Player op = new Player("Admin", spot);
        op.setOp(true);
        // Non-op players and mobs are stopped at portals while an operator passes;
        // allow_portal_usage true opens portals to both.
        assertTrue(cancelled(new PlayerPortalEvent(player, TeleportCause.NETHER_PORTAL)));
        assertFalse(cancelled(new PlayerPortalEvent(op, TeleportCause.NETHER_PORTAL)));
        assertTrue(cancelled(new EntityPortalEvent(new Creature(EntityType.ZOMBIE, spot))));

        player = start("allow_portal_usage: false", "allow_portal_usage: true");
        assertFalse(cancelled(new PlayerPortalEvent(player, TeleportCause.NETHER_PORTAL)));
        assertFalse(cancelled(new EntityPortalEvent(new Creature(EntityType.ZOMBIE, spot))));
    }
}
