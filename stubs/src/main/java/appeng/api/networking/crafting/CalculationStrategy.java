// Stand-in for Applied Energistics 2's CalculationStrategy (not read: the stand-in always plans the full amount and reports what is missing).
package appeng.api.networking.crafting;

public enum CalculationStrategy {
    REPORT_MISSING_ITEMS,
    CRAFT_LESS
}
