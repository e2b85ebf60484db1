// Stand-in for Minecraft's NbtOps (the NBT format for codecs; the codecs build the tags themselves).
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    private NbtOps() {}
}
