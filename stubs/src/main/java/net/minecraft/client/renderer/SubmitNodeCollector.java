package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** Stand-in for Minecraft's render submission queue: records each submitted state and the part it is drawn as. */
public class SubmitNodeCollector {

    public record Submission(String part, EntityRenderState state) {}

    public final List<Submission> submissions = new ArrayList<>();
    public String part = "body";

    public void submit(EntityRenderState state) {
        submissions.add(new Submission(part, state));
    }
}
