package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

/** Stand-in for a player: keeps what reaches him (chat, action bar, effects, experience, items) for the runner to read. */
public class Player extends LivingEntity implements CommandSender {
    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();
    public final List<String> actionBar = new ArrayList<>();
    public final List<PotionEffect> effects = new ArrayList<>();
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private int totalExperience;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.add(effect);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Only the permissions set is checked and op plays no part, unlike Bukkit, where an operator
     * also holds any permission that defaults to op.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void giveExp(int amount) {
        totalExperience += amount;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The chat-component side of a player. */
    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            (type == ChatMessageType.ACTION_BAR ? actionBar : messages).add(BaseComponent.toLegacyText(components));
        }
    }
}
