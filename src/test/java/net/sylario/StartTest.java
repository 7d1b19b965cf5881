/*
 * Runs the program's real main entry with typed lines on standard input and checks what it
 * printed. The output has one render block at start and one more after each line, split on the
 * prompt marker. The start helper swaps System.in and System.out for in-memory streams during the
 * call and restores them in a finally block, so a failing start cannot leave later tests reading
 * or printing into these buffers.
 */
package net.sylario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.Main;

/** The start itself, fed typed lines as the README shows. */
class StartTest {

    @Test
    void typedCommandsChangeWhatTheZombieRendersAs(@TempDir Path world) throws Exception {
        String output = start(world, "/disguise @e[type=minecraft:zombie] mob minecraft:pig",
                "/disguise @e[type=minecraft:zombie] remove", "/disguise Alex mob not_a_mob");
        // The split gives the first render plus one block per typed line: three lines make four
        // blocks.
        List<String> blocks = List.of(output.split("\n> "));
        assertEquals(4, blocks.size());
        assertTrue(blocks.get(0).contains("minecraft:zombie -> minecraft:zombie"), blocks.get(0));
        assertTrue(blocks.get(1).contains("minecraft:zombie -> minecraft:pig"), blocks.get(1));
        assertTrue(blocks.get(2).contains("minecraft:zombie -> minecraft:zombie"), blocks.get(2));
        assertTrue(blocks.get(3).contains("Error: Unknown entity type: minecraft:not_a_mob"), blocks.get(3));
        // The failed command's block has the same render lines as the block before it, so the
        // error changed nothing.
        assertEquals(blocks.get(2).lines().filter(l -> l.contains("->")).toList(),
                blocks.get(3).lines().filter(l -> l.contains("->")).toList());
    }

    static String start(Path world, String... lines) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // The lines are joined with newlines and a final newline, so each command ends its own
            // line.
            System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            // The world folder and the player name Alex are passed as the two arguments.
            Main.main(new String[] {world.toString(), "Alex"});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
