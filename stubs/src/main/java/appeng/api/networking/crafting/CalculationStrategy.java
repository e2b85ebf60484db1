// Stand-in for Applied Energistics 2's CalculationStrategy (kept on the plan; the stand-in always reports what is missing).
package appeng.api.networking.crafting;

public enum CalculationStrategy {
    REPORT_MISSING_ITEMS,
    CRAFT_LESS
}
