// Stand-in for Applied Energistics 2's Actionable (whether a storage operation is real or only simulated).
package appeng.api.config;

public enum Actionable {
    MODULATE,
    SIMULATE
}
