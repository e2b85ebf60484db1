/*
 * Checks that ClipboardSnapshotPayload and ClipboardActionPayload come back intact after
 * STREAM_CODEC encodes them and then decodes them. snapshot builds one fully populated snapshot,
 * and roundTrip writes and reads it through a new buffer. The stacks are compared one by one with
 * assertSame, and normalize then blanks every stack so that record equality can check all the
 * other fields. A second test checks that the decoder refuses a snapshot with thirteen citizen
 * rows.
 */
package dev.velnemex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velnemex.clipboard.CitizenRequestService;
import dev.velnemex.clipboard.ClipboardResourceService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J8's wire path: snapshots and actions survive the stream codecs. */
class PayloadCodecTest {
    static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", id)), count);
    }

    static ClipboardSnapshotPayload snapshot(int citizenRows) {
        // One stack is reused in the resource row and in every citizen row, so each comparison of
        // a decoded stack covers the same extra data.
        ItemStack tagged = stack("oak_planks", 7);
        // This puts a "texture" entry on the shared stack, so the codec has to carry more than the
        // item and its count.
        tagged.m_41784_().m_128359_("texture", "minecraft:stone");
        List<ClipboardSnapshotPayload.CitizenData> citizens = new ArrayList<>();
        for (int i = 0; i < citizenRows; i++) {
            // The stored value 5_000_000_000 is above the int maximum of 2,147,483,647, so a codec
            // that truncated it to an int would fail the equality check. The actions cycle with i
            // % values().length, so any row count gives valid rows; row 1 gets values()[1].
            citizens.add(new ClipboardSnapshotPayload.CitizenData(i, "Ann", "Needs planks", tagged, 3, 5_000_000_000L,
                    CitizenRequestService.CitizenAction.values()[i % CitizenRequestService.CitizenAction.values().length]));
        }
        // citizenRows is passed both as the length of the citizen list and as
        // totalCitizenRequests, so 13 rows also means 13 total requests.
        return new ClipboardSnapshotPayload(2, true, false,
                List.of(new ClipboardSnapshotPayload.BuilderTabData(true, true, 3, 123456789L)), 3, true,
                List.of(new ClipboardSnapshotPayload.ResourceData(tagged, 12, 40L, 64, 20,
                        ClipboardResourceService.AeStatus.values()[1], ClipboardResourceService.ResourceKind.values()[0],
                        true, 8, "Waiting")),
                List.of(new ClipboardSnapshotPayload.PatternData(4, stack("stick", 1), 4)),
                true, 1, 19, 0, citizenRows, citizens, "10, 64, -3", "House", true, "Running",
                List.of(new ClipboardSnapshotPayload.StockData("minecraft:stick", 16, 64, true, 9L, "Stocked")));
    }

    /**
     * Encode and decode use the same buffer, so decode reads exactly the bytes encode wrote. Each
     * call makes a new buffer, so nothing is left over from an earlier round trip.
     */
    static <T> T roundTrip(dev.velnemex.network.codec.StreamCodec<FriendlyByteBuf, T> codec, T value) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, value);
        return codec.decode(buf);
    }

    /** Records compare their stacks by identity, so the stacks are compared by content here. */
    static void assertSame(ItemStack expected, ItemStack actual) {
        // The message prints both stacks, so a failure shows which fields differ.
        assertTrue(ItemStack.m_41728_(expected, actual), expected + " != " + actual);
    }

    @Test
    void snapshotAndActionComeBackEqual() {
        ClipboardSnapshotPayload sent = snapshot(2);
        // The first snapshot has only two citizen rows, so this decode takes the accepted path.
        ClipboardSnapshotPayload got = roundTrip(ClipboardSnapshotPayload.STREAM_CODEC, sent);
        assertSame(sent.resources().get(0).stack(), got.resources().get(0).stack());
        assertSame(sent.patterns().get(0).target(), got.patterns().get(0).target());
        // Index 1 checks the second citizen row, which has a different action from row 0.
        assertSame(sent.citizens().get(1).stack(), got.citizens().get(1).stack());
        ItemStack blank = ItemStack.f_41583_;
        // This runs after the stack checks, because once normalize has blanked the stacks, record
        // equality no longer looks at them.
        assertEquals(normalize(sent), normalize(got));

        ClipboardActionPayload action = new ClipboardActionPayload(3, 7, ClipboardActionPayload.Action.SET_KEEP, 32, 1,
                stack("cobblestone", 5));
        ClipboardActionPayload back = roundTrip(ClipboardActionPayload.STREAM_CODEC, action);
        assertSame(action.expectedStack(), back.expectedStack());
        // The expected stack is replaced by blank on both sides, so this record comparison checks
        // only the builder, index, action, value and page fields.
        assertEquals(new ClipboardActionPayload(3, 7, ClipboardActionPayload.Action.SET_KEEP, 32, 1, blank),
                new ClipboardActionPayload(back.selectedBuilder(), back.resourceIndex(), back.action(), back.value(),
                        back.patternPage(), blank));
    }

    @Test
    void snapshotWithThirteenCitizenRowsIsRefused() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Encoding 13 rows must succeed, because only the decode call is inside assertThrows; the
        // refusal has to come from the reading side.
        ClipboardSnapshotPayload.STREAM_CODEC.encode(buf, snapshot(13));
        assertThrows(IllegalArgumentException.class, () -> ClipboardSnapshotPayload.STREAM_CODEC.decode(buf));
    }

    /** The snapshot with every stack replaced by empty, so record equality covers the rest. */
    static ClipboardSnapshotPayload normalize(ClipboardSnapshotPayload p) {
        ItemStack e = ItemStack.f_41583_;
        // builders and stockPolicies are passed through unchanged because their records hold no
        // stacks, so their plain equality is enough.
        return new ClipboardSnapshotPayload(p.selectedBuilder(), p.bridgeLinked(), p.aeOnline(), p.builders(),
                p.selectedBuilderLevel(), p.selectedBuilderValid(),
                p.resources().stream().map(r -> new ClipboardSnapshotPayload.ResourceData(e, r.missing(), r.storedInAe(),
                        r.configuredLimit(), r.permittedAmount(), r.status(), r.kind(), r.hasDomumPattern(), r.keepInAe(),
                        r.autoStatus())).toList(),
                p.patterns().stream().map(x -> new ClipboardSnapshotPayload.PatternData(x.slot(), e, x.outputCount())).toList(),
                p.canManageBuilder(), p.patternPage(), p.totalPatternCount(), p.citizenPage(), p.totalCitizenRequests(),
                p.citizens().stream().map(c -> new ClipboardSnapshotPayload.CitizenData(c.id(), c.citizen(), c.description(), e,
                        c.needed(), c.stored(), c.action())).toList(),
                p.builderLocation(), p.builderProject(), p.autoSupply(), p.autoStatus(), p.stockPolicies());
    }
}
