package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the server console: an operator with every permission that prints and keeps its messages. */
public class ConsoleCommandSender implements CommandSender {
    /**
     * Keeps messages too, unlike Bukkit's console.
     */
    public final List<String> messages = new ArrayList<>();

    public void sendMessage(String message) {
        System.out.println(message);
        messages.add(message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public boolean isOp() {
        return true;
    }
}
