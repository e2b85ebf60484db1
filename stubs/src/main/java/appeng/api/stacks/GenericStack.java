// Stand-in for Applied Energistics 2's GenericStack (a key with an amount).
package appeng.api.stacks;

public record GenericStack(AEKey what, long amount) {
}
