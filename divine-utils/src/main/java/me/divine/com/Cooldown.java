/*
 * Pairs a player display name with the millisecond timestamp of their last accepted ender pearl
 * throw, which Utils reads and resets.
 */
package me.divine.com;

public class Cooldown {
    private String name;
    private Long cooldown;

    public Cooldown(String n, long cd) {
        this.name = n;
        this.cooldown = cd;
    }

    public void setcooldown(long cd) {
        this.cooldown = cd;
    }

    public long getcooldown() {
        return this.cooldown;
    }

    public String getname() {
        return this.name;

    }
}
