// Stand-in for DataFixerUpper's DynamicOps (a data format a Codec writes and reads; NbtOps is the only one here).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
