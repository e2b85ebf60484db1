// Stand-in for Forge's Capability (a key for a kind of attached object, compared by identity).
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
}
