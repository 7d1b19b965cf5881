package com.mojang.brigadier;

/** Stand-in for brigadier's message: text shown to the user. */
public interface Message {
    String getString();
}
