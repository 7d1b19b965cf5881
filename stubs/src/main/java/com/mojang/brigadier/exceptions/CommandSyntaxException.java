package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** Stand-in for brigadier's CommandSyntaxException: a command line that could not be parsed. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(Message message) {
        super(message.getString());
    }
}
