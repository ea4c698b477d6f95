/*
 * Read side of an open-addressing set of longs that keeps one control byte per slot in control and
 * the values in slots; both arrays start null, so they must be set before any call. contains
 * hashes the value into a 7-bit fingerprint and a start position, then scans control bytes eight
 * at a time and checks the slots that may match. equals, hashCode and toString walk the control
 * words and visit the slots whose control byte is below 128.
 */
package unnamed;

public abstract class LongHashSet {
    public long[] control;
    public long[] slots;
    public int mask = 0;
    public int size = 0;

    public final boolean contains(long value) {
        // The multiply spreads the hash. The low 7 bits of the mixed value become the fingerprint,
        // and the rest, masked, picks the first slot.
        int hash = Long.hashCode(value) * -862048943;
        int mixed = hash ^ (hash << 16);
        int fingerprint = mixed & 127;
        int mask = this.mask;
        int probe = (mixed >>> 7) & mask;
        int step = 0;
        while (true) {
            long[] controlArray = this.control;
            int word = probe >> 3;
            // Example: probe 13 reads word 1 at shift 40, taking three bytes from word 1 and five
            // from word 2. The last term zeroes the second word when shift is 0, since a long
            // shifted by 64 in Java is shifted by 0.
            int shift = (probe & 7) << 3;
            // read the 8 control bytes starting at the probe position
            long group = (controlArray[word] >>> shift) | ((controlArray[word + 1] << (64 - shift)) & (-(long) shift >> 63));
            long matches = (fingerprint * 72340172838076673L) ^ group;
            // candidates marks the lanes of the group that may hold the fingerprint; each mark is
            // confirmed against slots, so a false mark costs only one compare.
            long candidates = (matches - 72340172838076673L) & (~matches) & (-9187201950435737472L);
            while (candidates != 0) {
                // The lowest marked bit divided by 8 is a lane offset added to probe and wrapped
                // by mask, e.g. bit 23 at probe 60 with mask 63 gives (2 + 60) & 63 = 62.
                int index = ((Long.numberOfTrailingZeros(candidates) >> 3) + probe) & mask;
                if (this.slots[index] == value) {
                    return index >= 0;
                }
                // Clears the lowest marked bit so the next lane is tried.
                candidates &= candidates - 1;
            }
            // an empty slot in the group ends the probe sequence
            if ((group & ((~group) << 6) & (-9187201950435737472L)) != 0) {
                return false;
            }
            // Steps grow by 8 each round, so probe moves from its start by 8, 24, 48 and so on,
            // wrapped by mask.
            step += 8;
            probe = (probe + step) & mask;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LongHashSet)) {
            return false;
        }
        LongHashSet longHashSet = (LongHashSet) obj;
        // With equal sizes, finding every stored value of this set in the other means both hold
        // the same values.
        if (longHashSet.size != this.size) {
            return false;
        }
        long[] slotArray = this.slots;
        long[] controlArray = this.control;
        // length is the index of the last control word scanned; with fewer than two control words
        // the scan is skipped and equal sizes suffice.
        int length = controlArray.length - 2;
        if (length >= 0) {
            int i = 0;
            while (true) {
                long j = controlArray[i];
                if ((((~j) << 7) & j & (-9187201950435737472L)) != -9187201950435737472L) {
                    // the last group is scanned for 7 slots only
                    int slotsInGroup = 8 - ((~(i - length)) >>> 31);
                    // Example: with four control words length is 2, so words 0 and 1 scan 8 lanes
                    // and word 2 scans 7, because (~(i - length)) >>> 31 is 1 only when i equals
                    // length.
                    for (int slot = 0; slot < slotsInGroup; slot++) {
                        // A control byte below 128 marks a stored value; lane slot of word i is
                        // slots[8 * i + slot], e.g. lane 3 of word 2 is slots[19].
                        if ((255 & j) < 128 && !longHashSet.contains(slotArray[(i << 3) + slot])) {
                            return false;
                        }
                        j >>= 8;
                    }
                    // A 7-lane word is the last one, so the scan ends here.
                    if (slotsInGroup != 8) {
                        return true;
                    }
                }
                if (i == length) {
                    return true;
                }
                i++;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long[] slotArray = this.slots;
        long[] controlArray = this.control;
        int length = controlArray.length - 2;
        if (length >= 0) {
            int i = 0;
            int result = 0;
            while (true) {
                long j = controlArray[i];
                if ((((~j) << 7) & j & (-9187201950435737472L)) != -9187201950435737472L) {
                    int slotsInGroup = 8 - ((~(i - length)) >>> 31);
                    for (int slot = 0; slot < slotsInGroup; slot++) {
                        if ((255 & j) < 128) {
                            // Summing Long.hashCode makes the result independent of where values
                            // sit, so equal sets hash alike; e.g. values 1 and 2 give 3.
                            result = Long.hashCode(slotArray[(i << 3) + slot]) + result;
                        }
                        j >>= 8;
                    }
                    if (slotsInGroup != 8) {
                        return result;
                    }
                }
                if (i == length) {
                    return result;
                }
                i++;
            }
        }
        return 0;
    }

    @Override
    public final String toString() {
        // Lists values in table order, e.g. [7, 3]; a table with fewer than two control words
        // gives [].
        StringBuilder sb = new StringBuilder("[");
        long[] slotArray = this.slots;
        long[] controlArray = this.control;
        int length = controlArray.length - 2;
        if (length >= 0) {
            int i = 0;
            int written = 0;
            while (true) {
                long j = controlArray[i];
                if ((((~j) << 7) & j & (-9187201950435737472L)) != -9187201950435737472L) {
                    int slotsInGroup = 8 - ((~(i - length)) >>> 31);
                    for (int slot = 0; slot < slotsInGroup; slot++) {
                        if ((255 & j) < 128) {
                            long element = slotArray[(i << 3) + slot];
                            if (written == -1) {
                                sb.append("...");
                                return sb.toString();
                            }
                            // The separator goes before every value except the first.
                            if (written != 0) {
                                sb.append(", ");
                            }
                            sb.append(element);
                            written++;
                        }
                        j >>= 8;
                    }
                    if (slotsInGroup != 8) {
                        break;
                    }
                }
                if (i == length) {
                    break;
                }
                i++;
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
