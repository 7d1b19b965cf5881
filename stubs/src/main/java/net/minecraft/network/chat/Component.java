package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** Stand-in for Minecraft's chat component: plain literal text. */
public record Component(String text) implements Message {

    public static Component literal(String text) {
        return new Component(text);
    }

    @Override
    public String getString() {
        return text;
    }
}
