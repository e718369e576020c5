// Stand-in for the sub-level mod's interface of a clip context that can skip sub-level projection.
package dev.ryanhcode.sable.mixinterface.clip_overwrite;

public interface ClipContextExtension {
    void sable$setDoNotProject(boolean doNotProject);
}
