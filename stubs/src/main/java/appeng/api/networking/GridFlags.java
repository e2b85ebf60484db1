// Stand-in for Applied Energistics 2's GridFlags (node flags; the stand-in counts no channels, so they have no effect).
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL
}
