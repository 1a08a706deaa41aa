/*
 * Pairs a player display name with the millisecond timestamp of their last accepted enchanted
 * golden apple, which Utils looks up and resets.
 */
package me.divine.com;

public class GodAppleCooldown {
    private String name;
    private long cooldown;


    public GodAppleCooldown (String n,long cd){
        this.name = n;
        this.cooldown = cd;
    }

    public void setCooldown(long cd){
        this.cooldown = cd;
    }
    public long getCooldown(){
        return cooldown;
    }

    public String getName() {
        return name;
    }

}
