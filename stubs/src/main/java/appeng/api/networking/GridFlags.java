// Stand-in for Applied Energistics 2's GridFlags (node flags; kept on the node, channels are not counted).
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL
}
