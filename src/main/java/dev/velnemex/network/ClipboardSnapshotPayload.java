/*
 * Serializes the full clipboard view as one payload: builder tabs, the selected builder's
 * resources, a page of patterns, a page of citizen requests and stock policies, plus flags and
 * status strings. write and read walk the same fixed field order, which differs from the record's
 * component order, so a field added to one must be added at the same position in the other. read
 * checks each list count against a bound before looping, throws IllegalArgumentException on bad
 * counts, and returns the lists as unmodifiable copies.
 */
package dev.velnemex.network;

import dev.velnemex.clipboard.CitizenRequestService;
import dev.velnemex.clipboard.ClipboardMenu;
import dev.velnemex.clipboard.ClipboardResourceService;
import dev.velnemex.item.ColonyClipboardItem;
import dev.velnemex.network.codec.NetCodecs;
import dev.velnemex.network.codec.StreamCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record ClipboardSnapshotPayload(
        int selectedBuilder,
        boolean bridgeLinked,
        boolean aeOnline,
        List<BuilderTabData> builders,
        int selectedBuilderLevel,
        boolean selectedBuilderValid,
        List<ResourceData> resources,
        List<PatternData> patterns,
        boolean canManageBuilder,
        int patternPage,
        int totalPatternCount,
        int citizenPage,
        int totalCitizenRequests,
        List<CitizenData> citizens,
        String builderLocation,
        String builderProject,
        boolean autoSupply,
        String autoStatus,
        List<StockData> stockPolicies) implements CustomPacketPayload {
    public static final Type<ClipboardSnapshotPayload> TYPE =
            new Type<>(new ResourceLocation("velnemex", "clipboard_snapshot"));
    public static final StreamCodec<FriendlyByteBuf, ClipboardSnapshotPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> payload.write(buf),
                    ClipboardSnapshotPayload::read);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Wire order: scalar header fields, then the citizen page, builder tabs, selected-builder
     * details, resources, the pattern page, the builder text fields and finally stock policies;
     * each list is written as its size followed by its elements.
     */
    private void write(FriendlyByteBuf buf) {
        buf.m_130130_(selectedBuilder);
        buf.writeBoolean(bridgeLinked);
        buf.writeBoolean(aeOnline);
        // canManageBuilder is written fourth here even though it is a later record component; read
        // takes it fourth as well.
        buf.writeBoolean(canManageBuilder);
        buf.m_130130_(patternPage);
        buf.m_130130_(totalPatternCount);
        buf.m_130130_(citizenPage);
        buf.m_130130_(totalCitizenRequests);
        // The size written here must not exceed ClipboardMenu.MAX_CITIZEN_PAGE_SIZE, or read on
        // the other side throws.
        buf.m_130130_(citizens.size());
        for (var row : citizens) {
            buf.m_130130_(row.id());
            buf.m_130070_(row.citizen());
            buf.m_130070_(row.description());
            NetCodecs.OPTIONAL_ITEM_STACK.encode(buf, row.stack());
            buf.m_130130_(row.needed());
            buf.m_130103_(row.stored());
            buf.m_130068_(row.action());
        }
        // Bounded by ColonyClipboardItem.MAX_BUILDERS when read.
        buf.m_130130_(builders.size());
        for (var builder : builders) {
            buf.writeBoolean(builder.linked());
            buf.writeBoolean(builder.valid());
            buf.m_130130_(builder.level());
            buf.writeLong(builder.positionLong());
        }
        buf.m_130130_(selectedBuilderLevel);
        buf.writeBoolean(selectedBuilderValid);
        buf.m_130130_(resources.size());
        for (var resource : resources) {
            // Resource and pattern stacks go through ITEM_STACK while citizen rows use
            // OPTIONAL_ITEM_STACK; read must use the same codec for each list.
            NetCodecs.ITEM_STACK.encode(buf, resource.stack());
            buf.m_130130_(resource.missing());
            buf.m_130103_(resource.storedInAe());
            buf.m_130130_(resource.configuredLimit());
            buf.m_130130_(resource.permittedAmount());
            // Both enums are sent as their ordinal, so the receiver's constant order must match;
            // read clamps out-of-range values instead of failing.
            buf.m_130130_(resource.status().ordinal());
            buf.m_130130_(resource.kind().ordinal());
            buf.writeBoolean(resource.hasDomumPattern());
            buf.m_130130_(resource.keepInAe());
            buf.m_130070_(resource.autoStatus());
        }
        buf.m_130130_(patterns.size());
        for (var pattern : patterns) {
            buf.m_130130_(pattern.slot());
            NetCodecs.ITEM_STACK.encode(buf, pattern.target());
            buf.m_130130_(pattern.outputCount());
        }
        buf.m_130070_(builderLocation);
        buf.m_130070_(builderProject);
        buf.writeBoolean(autoSupply);
        buf.m_130070_(autoStatus);
        buf.m_130130_(stockPolicies.size());
        // Each policy is six values in this exact order; read builds StockData from them
        // positionally.
        for (StockData policy : stockPolicies) {
            buf.m_130070_(policy.item());
            buf.m_130130_(policy.keep());
            buf.m_130130_(policy.limit());
            buf.writeBoolean(policy.restock());
            buf.m_130103_(policy.stored());
            buf.m_130070_(policy.status());
        }
    }

    /**
     * Reads fields strictly in write's order; an exception thrown partway leaves the buffer partly
     * consumed and no payload is built.
     */
    private static ClipboardSnapshotPayload read(FriendlyByteBuf buf) {
        final int selectedBuilder = buf.m_130242_();
        final boolean bridgeLinked = buf.readBoolean();
        final boolean aeOnline = buf.readBoolean();
        final boolean canManageBuilder = buf.readBoolean();
        final int patternPage = buf.m_130242_();
        final int totalPatternCount = buf.m_130242_();
        final int citizenPage = buf.m_130242_();
        final int totalCitizenRequests = buf.m_130242_();
        final int citizenCount = buf.m_130242_();
        // The citizen count is bounded by the menu's largest page size, so a page of exactly that
        // many rows is accepted and one more is rejected; negative counts fail too.
        if (citizenCount < 0 || citizenCount > ClipboardMenu.MAX_CITIZEN_PAGE_SIZE) {
            throw new IllegalArgumentException("Invalid citizen page");
        }
        final List<CitizenData> citizens = new ArrayList<>();
        for (int index = 0; index < citizenCount; index++) {
            citizens.add(new CitizenData(buf.m_130242_(), buf.m_130277_(), buf.m_130277_(),
                    NetCodecs.OPTIONAL_ITEM_STACK.decode(buf),
                    buf.m_130242_(), buf.m_130258_(), buf.m_130066_(CitizenRequestService.CitizenAction.class)));
        }
        // The pattern page header was read before the citizen list but is only checked here, after
        // the citizen rows have been consumed.
        if (patternPage < 0 || totalPatternCount < 0) {
            throw new IllegalArgumentException("Invalid Clipboard pattern page metadata");
        }
        final int builderCount = buf.m_130242_();
        if (builderCount < 0 || builderCount > ColonyClipboardItem.MAX_BUILDERS) {
            throw new IllegalArgumentException("Invalid Clipboard builder count");
        }
        final List<BuilderTabData> builders = new ArrayList<>();
        for (int index = 0; index < builderCount; index++) {
            builders.add(new BuilderTabData(buf.readBoolean(), buf.readBoolean(),
                    buf.m_130242_(), buf.readLong()));
        }
        final int selectedBuilderLevel = buf.m_130242_();
        final boolean selectedBuilderValid = buf.readBoolean();
        final int resourceCount = buf.m_130242_();
        // Resources and stock policies share a fixed cap of 4096 entries; the cap bounds only the
        // loop count, and the ArrayList grows as rows are added.
        if (resourceCount < 0 || resourceCount > 4096) {
            throw new IllegalArgumentException("Invalid Clipboard resource count");
        }
        final List<ResourceData> resources = new ArrayList<>();
        for (int index = 0; index < resourceCount; index++) {
            final var stack = NetCodecs.ITEM_STACK.decode(buf);
            final var missing = buf.m_130242_();
            final var stored = buf.m_130258_();
            final var limit = buf.m_130242_();
            final var permitted = buf.m_130242_();
            final var status = buf.m_130242_();
            final var kind = buf.m_130242_();
            final var hasDomumPattern = buf.readBoolean();
            final var keepInAe = buf.m_130242_();
            final var autoStatus = buf.m_130277_();
            var statuses = ClipboardResourceService.AeStatus.values();
            var kinds = ClipboardResourceService.ResourceKind.values();
            // Out-of-range ordinals are clamped into the enum instead of rejected: with four
            // constants, 7 would map to index 3 and -1 to index 0, so a mismatch silently picks an
            // edge constant.
            resources.add(new ResourceData(stack, missing, stored, limit, permitted,
                    statuses[Math.max(0, Math.min(statuses.length - 1, status))],
                    kinds[Math.max(0, Math.min(kinds.length - 1, kind))], hasDomumPattern,
                    keepInAe, autoStatus));
        }
        final int patternCount = buf.m_130242_();
        // Patterns arrive one page at a time, so at most ColonyClipboardItem.PATTERNS_PER_PAGE
        // rows are accepted; totalPatternCount carries the overall size.
        if (patternCount < 0 || patternCount > ColonyClipboardItem.PATTERNS_PER_PAGE) {
            throw new IllegalArgumentException("Invalid Clipboard pattern page size");
        }
        final List<PatternData> patterns = new ArrayList<>();
        for (int index = 0; index < patternCount; index++) {
            patterns.add(new PatternData(buf.m_130242_(), NetCodecs.ITEM_STACK.decode(buf),
                    buf.m_130242_()));
        }
        final var builderLocation = buf.m_130277_();
        final var builderProject = buf.m_130277_();
        final var autoSupply = buf.readBoolean();
        final var autoStatus = buf.m_130277_();
        final var policyCount = buf.m_130242_();
        if (policyCount < 0 || policyCount > 4096) {
            throw new IllegalArgumentException("Invalid stock policy count");
        }
        final var policies = new ArrayList<StockData>();
        for (int index = 0; index < policyCount; index++) {
            policies.add(new StockData(buf.m_130277_(), buf.m_130242_(), buf.m_130242_(),
                    buf.readBoolean(), buf.m_130258_(), buf.m_130277_()));
        }
        // List.copyOf returns unmodifiable lists, so consumers of the snapshot cannot add or
        // remove rows.
        return new ClipboardSnapshotPayload(selectedBuilder, bridgeLinked, aeOnline, List.copyOf(builders),
                selectedBuilderLevel, selectedBuilderValid, List.copyOf(resources), List.copyOf(patterns),
                canManageBuilder, patternPage, totalPatternCount, citizenPage, totalCitizenRequests,
                List.copyOf(citizens), builderLocation, builderProject, autoSupply, autoStatus,
                List.copyOf(policies));
    }

    /**
     * One resource row as sent on the wire; status and kind travel as ordinals and are clamped on
     * read, and storedInAe is the only long amount.
     */
    public record ResourceData(
            ItemStack stack,
            int missing,
            long storedInAe,
            int configuredLimit,
            int permittedAmount,
            ClipboardResourceService.AeStatus status,
            ClipboardResourceService.ResourceKind kind,
            boolean hasDomumPattern,
            int keepInAe,
            String autoStatus) {
    }

    /**
     * One stock policy row; item and status are plain strings, so the receiver gets no item stack
     * for it.
     */
    public record StockData(
            String item,
            int keep,
            int limit,
            boolean restock,
            long stored,
            String status) {
    }

    /**
     * One builder tab; positionLong is sent as a single raw long and is not unpacked by this
     * codec.
     */
    public record BuilderTabData(
            boolean linked,
            boolean valid,
            int level,
            long positionLong) {
    }

    /**
     * One pattern entry on the current page; slot is read before target, and outputCount after it.
     */
    public record PatternData(int slot, ItemStack target, int outputCount) {
    }

    /**
     * One citizen request row; stack uses the optional stack codec and action is read back by enum
     * class.
     */
    public record CitizenData(
            int id,
            String citizen,
            String description,
            ItemStack stack,
            int needed,
            long stored,
            CitizenRequestService.CitizenAction action) {
    }
}
