/*
 * Collects unrelated top-level helpers and shared values: locks, empty arrays, named constants,
 * reading a versioned built-ins package from a stream, camera2 option and input-configuration
 * builders, index-range checks, and conversion between Android's 3x3 Matrix and a 16-entry
 * column-major array. It also covers H.265 sequence parameter set parsing and protobuf
 * length-delimited encoding. None of the functions calls another, except that the SPS parser
 * indexes scaleTable. The top-level values are created once, when the file's class is initialized,
 * and every caller shares them. Nothing here guards them beyond what their own types do.
 */
package unnamed

import android.graphics.Matrix
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.InputConfiguration
import android.os.Build
import android.util.Rational
import com.google.common.base.Preconditions
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer

val emptyDescriptors = arrayOf<kotlin.coroutines.d>()

val scratchFloats = FloatArray(91)

val lock = Any()

val sharedHolder = SharedHolder()

val sharedFlag = SharedFlag(false)

val defaultSerializer = DefaultSerializer(SharedSentinel(16), 19)

// Pixel aspect ratios indexed by aspect_ratio_idc.
val scaleTable = floatArrayOf(
    1f,
    1f,
    12 / 11.toFloat(),
    10 / 11.toFloat(),
    16 / 11.toFloat(),
    40 / 33.toFloat(),
    24 / 11.toFloat(),
    20 / 11.toFloat(),
    32 / 11.toFloat(),
    80 / 33.toFloat(),
    18 / 11.toFloat(),
    15 / 11.toFloat(),
    64 / 33.toFloat(),
    160 / 99.toFloat(),
    4 / 3.toFloat(),
    3 / 2.toFloat(),
    2 / 1.toFloat(),
)

val emptyTrace = arrayOf<StackTraceElement>()

val emptySerializers = arrayOf<kotlinx.serialization.e<*>>()

val resolutionAnchorProvider = NamedConstant("ResolutionAnchorProvider", 1)

val stateReg = NamedConstant("STATE_REG", 3)

val stateCompleted = NamedConstant("STATE_COMPLETED", 3)

val stateCancelled = NamedConstant("STATE_CANCELLED", 3)

val noResult = NamedConstant("NO_RESULT", 3)

val paramClause0 = NamedConstant("PARAM_CLAUSE_0", 3)

val kindedMarker = KindedMarker(1)

val defaultMarker = DefaultMarker()

val secondaryLock = Any()

fun androidx.compose.ui.g.a.wrapWithModifier(callback: ModifierCallback): androidx.compose.ui.g = CallbackModifier(callback)

/**
 * Scans WorkingMode.all in order and returns the first entry whose value matches, or null when
 * none does. If two entries share a value, the earlier one wins.
 */
fun findWorkingMode(mode: Int): WorkingMode? = WorkingMode.all.firstOrNull { it.value == mode }

/**
 * The stream is closed by use before any result is returned or any exception leaves. The version
 * header is read first, and the package message is parsed only when that version is compatible
 * with BuiltInsVersion.current.
 */
fun readBuiltInsPackage(stateHolder: StateHolder2, owner: PackageOwner, options: PackageOptions, stream: InputStream): BuiltInsPackage {
    val builtInsVersion = BuiltInsVersion.current
    val (proto, version) = stream.use { st ->
        val readVersion = VersionReader.readFrom(st)
        // A major version of 0 must match exactly; otherwise only older or equal minor versions are readable.
        val compatible = if (readVersion.major == 0) {
            builtInsVersion.major == 0 && readVersion.minor == builtInsVersion.minor
        } else {
            // For example, with built-ins version 1.4, a stream version of 1.2 or 1.4 is accepted,
            // while 1.5 or 2.0 is rejected.
            readVersion.major == builtInsVersion.major && readVersion.minor <= builtInsVersion.minor
        }
        val parsed = if (compatible) {
            // The extension registry lets the parser recognize the built-ins extension fields
            // instead of treating them as unknown data.
            val registry = ProtoExtensions()
            BuiltInsExtensions.registerAll(registry)
            val input = CodedInput(st)
            // parsePartialFrom does not enforce required fields. The two checks that follow supply
            // that validation.
            val message = PackageProto.parser.parsePartialFrom(input, registry) as ProtoMessage
            try {
                // Confirms that parsing ended normally and not on a stray end-group tag. On
                // failure, the partly parsed message is attached to the exception before it is
                // rethrown.
                input.checkLastTagWas(0)
            } catch (ex: ProtoParseException) {
                ex.unfinishedMessage = message
                throw ex
            }
            // Missing required fields are reported as a ProtoParseException that also carries the
            // unfinished message.
            if (!message.isInitialized()) {
                val ex = ProtoParseException(UninitializedProtoException().message)
                ex.unfinishedMessage = message
                throw ex
            }
            message as PackageProto
        } else {
            // Null marks an incompatible version. The read version is still paired with it so the
            // error below can report both the expected and the actual value.
            null
        }
        parsed to readVersion
    }
    val packageProto = proto
        ?: throw UnsupportedOperationException(
            "Kotlin built-in definition format version is not supported: " +
                "expected $builtInsVersion, actual $version. " +
                "Please update Kotlin",
        )
    return BuiltInsPackage(stateHolder, owner, options, packageProto, version)
}

/**
 * A single entry builds a plain configuration from its width, height and format. Several entries
 * build one stream info per entry using [rounding], and the result is keyed to the first entry's
 * format. An empty list is reported through AbortSignal.failCheck, and null comes back only if
 * that call returns normally.
 */
fun createInputConfiguration(rounding: String, formats: ArrayList<InputConfigData>): InputConfiguration? = when {
    formats.isNotEmpty() -> when (formats.size) {
        1 -> {
            val data = formats.first()
            InputConfiguration(data.width, data.height, data.format)
        }
        else -> {
            val mutableList = formats.map { fmt ->
                InputConfigCompat.ensureAvailable()
                InputConfigCompat.createStreamInfo(fmt.width, fmt.height, rounding)
            }
            InputConfigCompat.createMultiResolution(formats.first().format, mutableList)
        }
    }
    else -> {
        AbortSignal.failCheck("Call to create InputConfiguration but list of InputConfigData is empty.")
        null
    }
}

/**
 * Bit 2 of [flags] replaces [value] with 0f. For example, (4f, 2) yields FloatDp(0f) and (4f, 0)
 * yields FloatDp(4f). The state always starts at 0f, with both long fields set to Long.MIN_VALUE
 * and the flag false.
 */
fun createSpec(value: Float, flags: Int): AnimatedFloatState {
    val defaultShadowColor = if (flags and 2 != 0) 0f else value
    return AnimatedFloatState(
        Converters.floatConverter,
        0f,
        FloatDp(defaultShadowColor),
        Long.MIN_VALUE,
        Long.MIN_VALUE,
        false,
    )
}

/**
 * The end index is exclusive, so (2, 5, 5) passes. Bounds are tested before order: (-1, 0, 5) is
 * reported as out of bounds, and (3, 2, 5) is reported as start greater than end.
 */
fun checkRangeBounds(startIndex: Int, endIndex: Int, size: Int) {
    when {
        startIndex < 0 || endIndex > size -> AbortSignal.failBounds("startIndex: ", startIndex, ", endIndex: ", endIndex, size)
        startIndex > endIndex -> AbortSignal.fail(
            MessageUtil.pairMessage(startIndex, endIndex, "startIndex: ", " > endIndex: "),
        )
    }
}

/**
 * Same rules as checkRangeBounds, with messages naming fromIndex and toIndex.
 */
fun checkFromToBounds(fromIndex: Int, toIndex: Int, size: Int) {
    when {
        fromIndex < 0 || toIndex > size -> AbortSignal.failBounds("fromIndex: ", fromIndex, ", toIndex: ", toIndex, size)
        fromIndex > toIndex -> AbortSignal.fail(
            MessageUtil.pairMessage(fromIndex, toIndex, "fromIndex: ", " > toIndex: "),
        )
    }
}

/**
 * The option id is the key's name behind a fixed prefix, so keys with equal names map to the same
 * id. Because the value class is Any, the option itself places no restriction on the value type.
 */
fun captureRequestOption(key: CaptureRequest.Key<*>): ConfigOption =
    ConfigOption(
        "camera2.captureRequest.option." + key.name,
        Any::class.java,
        key,
    )

fun appendModifier(modifier: androidx.compose.ui.g, block: kotlin.jvm.functions.d?): androidx.compose.ui.g =
    modifier.c(LambdaModifier(block))

fun wrapWithTransform(companion: androidx.compose.ui.g.a, spec: TransformSpec): androidx.compose.ui.g = TransformModifier(spec)

// Applies the 2D affine part of a 4x4 column-major matrix to [matrix]; [values] is restored afterwards.
fun applyAffineValues(matrix: Matrix, values: FloatArray) {
    // Reading index 15 means [values] must hold at least 16 entries, laid out as index = column *
    // 4 + row.
    val v0 = values[0]
    val v1 = values[1]
    val v2 = values[2]
    val v3 = values[3]
    val v4 = values[4]
    val v5 = values[5]
    val v6 = values[6]
    val v7 = values[7]
    val v8 = values[8]
    val v12 = values[12]
    val v13 = values[13]
    val v15 = values[15]
    // Builds a row-major 3x3 in place from rows and columns 0, 1 and 3 of the 4x4. For example,
    // index 12 (column 3, row 0, the x translation) becomes 3x3 entry 2. Row 3 (indices 3, 7, 15)
    // becomes the perspective row. Everything touching z is dropped.
    values[0] = v0
    values[1] = v4
    values[2] = v12
    values[3] = v1
    values[4] = v5
    values[5] = v13
    values[6] = v3
    values[7] = v7
    values[8] = v15
    matrix.setValues(values)
    // Only the first nine entries were overwritten, so restoring them leaves [values] exactly as
    // the caller passed it.
    values[0] = v0
    values[1] = v1
    values[2] = v2
    values[3] = v3
    values[4] = v4
    values[5] = v5
    values[6] = v6
    values[7] = v7
    values[8] = v8
}

// Reads [matrix] into [values] as a 4x4 column-major matrix.
fun extractAffineValues(matrix: Matrix, values: FloatArray) {
    // getValues fills the first nine entries in row-major order. The copies taken next are needed
    // because the expansion overwrites those same slots.
    matrix.getValues(values)
    val v0 = values[0]
    val v1 = values[1]
    val v2 = values[2]
    val v3 = values[3]
    val v4 = values[4]
    val v5 = values[5]
    val v6 = values[6]
    val v7 = values[7]
    val v8 = values[8]
    // Expands into column-major 4x4 form. The 3x3 translation (entries 2 and 5) lands at indices
    // 12 and 13, and the perspective row goes to row 3. The z row and column become identity:
    // index 10 is 1 and the rest are 0. [values] must hold at least 16 entries.
    values[0] = v0
    values[1] = v3
    values[2] = 0f
    values[3] = v6
    values[4] = v1
    values[5] = v4
    values[6] = 0f
    values[7] = v7
    values[8] = 0f
    values[9] = 0f
    values[10] = 1f
    values[11] = 0f
    values[12] = v2
    values[13] = v5
    values[14] = 0f
    values[15] = v8
}

/**
 * Only the four listed codes return true; 0, 3 and every other value return false.
 */
fun isSupportedFormat(format: Int): Boolean =
    format == 6 || format == 1 || format == 2 || format == 4

/**
 * Fourteen input codes collapse onto seven result codes. For example, 0, 5, 7, 8, 11, 12 and 13
 * all map to 6, and both 1 and 6 map to 2. Any other code is passed to Failures.failWith, and null
 * is returned only if that call returns normally.
 */
fun cameraStateErrorFor(error: Int): CameraStateError? {
    val code = when (error) {
        0 -> 6
        1 -> 2
        2 -> 1
        3 -> 5
        4 -> 3
        5 -> 6
        6 -> 2
        7, 8 -> 6
        9 -> 4
        10 -> 7
        11, 12, 13 -> 6
        else -> {
            Failures.failWith(CameraErrors.nameOf(error), "Unexpected CameraError: ")
            return null
        }
    }
    return CameraStateError(code)
}

// Collects the set values of all options that carry a capture request key.
fun toCaptureRequestMap(config: OptionConfig): LinkedHashMap<CaptureRequest.Key<*>, Any> {
    // LinkedHashMap keeps the order that listOptions produced. Options whose retrieved value is
    // null are left out of the map.
    val map = LinkedHashMap<CaptureRequest.Key<*>, Any>()
    for (option in config.listOptions()) {
        // as? yields null for keys of any other type, so such options are passed over without
        // error.
        val key = option.key as? CaptureRequest.Key<*>
        if (key != null) {
            val value = config.retrieveOption(option)
            if (value != null) {
                map[key] = value
            }
        }
    }
    return map
}

fun operatingModeToString(mode: Int): String = TextUtil.concat("OperatingMode(mode=", mode, ')')

fun skipHrdParameters(reader: NalBitReader) {
    // The coded count is stored minus one, so a coded 0 still runs the loop once. Each iteration
    // reads two unsigned Exp-Golomb values and one flag. Fixed-width fields of 8 bits before the
    // loop and 20 bits after it are skipped.
    val cpbCount = reader.readUnsignedExpGolomb() + 1
    reader.skipBits(8)
    repeat(cpbCount) {
        reader.readUnsignedExpGolomb()
        reader.readUnsignedExpGolomb()
        reader.skipBit()
    }
    reader.skipBits(20)
}

/**
 * Parses an H.265 sequence parameter set and returns its chroma format and luma and chroma bit depths.
 */
fun parseSpsDimensions(data: ByteArray, limit: Int): SpsInfo {
    // Reads the two-byte NAL header: the forbidden bit, 6-bit type, 6-bit layer id and 3-bit
    // temporal id. The second reader then starts at byte 2, just after that header.
    val header = NalBitReader(data, 0, limit)
    header.skipBit()
    header.readBits(6)
    val layerId = header.readBits(6)
    header.readBits(3)
    val reader = NalBitReader(data, 2, limit)
    reader.skipBits(4)
    val maxSubLayers = reader.readBits(3)
    // A nonzero layer whose 3-bit field holds its maximum of 7 uses the extension layout. That
    // layout has no profile_tier_level, chroma format, size or bit-depth fields, so those results
    // come back as 0.
    val isExtension = layerId != 0 && maxSubLayers == 7
    if (!isExtension) {
        // profile_tier_level
        reader.skipBit()
        reader.readBits(2)
        reader.readBit()
        reader.readBits(5)
        repeat(32) { reader.readBit() }
        repeat(6) { reader.readBits(8) }
        reader.readBits(8)
        // Only the total bit count matters here. Adding 88 per sub-layer profile and 8 per
        // sub-layer level, then skipping them together with the 2*(8-n) alignment bits, reaches
        // the same position. For example, 2 sub-layers with every flag set give 192 bits plus 12
        // alignment bits.
        var subLayerBits = 0
        repeat(maxSubLayers) {
            if (reader.readBit()) {
                subLayerBits += 88
            }
            if (reader.readBit()) {
                subLayerBits += 8
            }
        }
        reader.skipBits(subLayerBits)
        if (maxSubLayers > 0) {
            reader.skipBits((8 - maxSubLayers) shl 1)
        }
    }
    reader.readUnsignedExpGolomb()
    val chromaFormatIdc: Int
    val bitDepthLuma: Int
    val bitDepthChroma: Int
    // In the extension layout, an 8-bit representation index follows only when its presence flag
    // is set.
    if (isExtension) {
        if (reader.readBit()) {
            reader.readBits(8)
        }
        chromaFormatIdc = 0
        bitDepthLuma = 0
        bitDepthChroma = 0
    } else {
        chromaFormatIdc = reader.readUnsignedExpGolomb()
        // Format 3 is followed by an extra one-bit flag that the other formats lack.
        if (chromaFormatIdc == 3) {
            reader.skipBit()
        }
        reader.readUnsignedExpGolomb()
        reader.readUnsignedExpGolomb()
        // conformance window
        if (reader.readBit()) {
            reader.readUnsignedExpGolomb()
            reader.readUnsignedExpGolomb()
            reader.readUnsignedExpGolomb()
            reader.readUnsignedExpGolomb()
        }
        // These values are returned exactly as read from the stream, with no offset added.
        bitDepthLuma = reader.readUnsignedExpGolomb()
        bitDepthChroma = reader.readUnsignedExpGolomb()
    }
    val log2MaxPicOrderCntLsbMinus4 = reader.readUnsignedExpGolomb()
    if (!isExtension) {
        // When the flag is set, one triple is read for every sub-layer from 0 to maxSubLayers.
        // Otherwise only the last one is read. For example, with maxSubLayers 2, that is three
        // triples or one.
        var subLayer = if (reader.readBit()) 0 else maxSubLayers
        while (subLayer <= maxSubLayers) {
            reader.readUnsignedExpGolomb()
            reader.readUnsignedExpGolomb()
            reader.readUnsignedExpGolomb()
            subLayer++
        }
    }
    // Six unsigned values for block sizes and hierarchy depths are read and discarded.
    reader.readUnsignedExpGolomb()
    reader.readUnsignedExpGolomb()
    reader.readUnsignedExpGolomb()
    reader.readUnsignedExpGolomb()
    reader.readUnsignedExpGolomb()
    reader.readUnsignedExpGolomb()
    // scaling lists
    if (reader.readBit()) {
        // The && short-circuits, so the infer flag is read only in the extension layout. If it is
        // clear, or in the normal layout, the data-present flag is read next.
        if (isExtension && reader.readBit()) {
            reader.skipBits(6)
        } else if (reader.readBit()) {
            for (sizeId in 0 until 4) {
                var matrixId = 0
                while (matrixId < 6) {
                    if (!reader.readBit()) {
                        reader.readUnsignedExpGolomb()
                    } else {
                        // The coefficient count is 16 for sizeId 0 and 64 for sizeIds 1 to 3.
                        // SizeIds 2 and 3 also carry a leading DC value. SizeId 3 steps by 3, so
                        // only matrixIds 0 and 3 are read.
                        val coefficientCount = Math.min(64, 1 shl ((sizeId shl 1) + 4))
                        if (sizeId > 1) {
                            reader.readSignedExpGolomb()
                        }
                        repeat(coefficientCount) { reader.readSignedExpGolomb() }
                    }
                    matrixId += if (sizeId == 3) 3 else 1
                }
            }
        }
    }
    reader.skipBits(2)
    // When enabled, this skips two 4-bit depths, two unsigned values and one flag.
    if (reader.readBit()) {
        reader.skipBits(8)
        reader.readUnsignedExpGolomb()
        reader.readUnsignedExpGolomb()
        reader.skipBit()
    }
    // short-term reference picture sets, each possibly predicted from the previous one
    val numShortTermRefPicSets = reader.readUnsignedExpGolomb()
    // Guava's checkArgument throws IllegalArgumentException for counts outside 0 to 64 before any
    // set is read.
    Preconditions.checkArgument(
        numShortTermRefPicSets in 0..64,
        "Invalid num_short_term_ref_pic_sets: %s",
        numShortTermRefPicSets,
    )
    var negativeDeltas = IntArray(0)
    var positiveDeltas = IntArray(0)
    var numNegative = -1
    var numPositive = -1
    for (setIndex in 0 until numShortTermRefPicSets) {
        // The first set can never be predicted, so the initial -1 counts are never used in
        // prediction.
        if (setIndex != 0 && reader.readBit()) {
            val previousCount = numNegative + numPositive
            // The sign bit selects -1 or +1, multiplied by the coded magnitude plus one. For
            // example, sign 1 with a coded 0 gives -1.
            val deltaRps = (1 - ((if (reader.readBit()) 1 else 0) shl 1)) * (reader.readUnsignedExpGolomb() + 1)
            // previousCount + 1 flags cover every picture of the previous set plus the reference
            // picture itself, which is the last slot. A flag is true when the picture is used, or
            // when it is unused but its keep flag is set.
            val used = BooleanArray(previousCount + 1)
            for (j in 0..previousCount) {
                used[j] = if (!reader.readBit()) reader.readBit() else true
            }
            val negative = IntArray(previousCount + 1)
            val positive = IntArray(previousCount + 1)
            var negativeCount = 0
            // New negatives are built in this order: shifted previous positives from last to
            // first, then deltaRps itself, then shifted previous negatives. For example, negatives
            // [-1, -3] and positive [2] with deltaRps -1, all kept, give negatives [-1, -2, -4]
            // and positive [1].
            for (j in numPositive - 1 downTo 0) {
                val delta = positiveDeltas[j] + deltaRps
                if (delta < 0 && used[numNegative + j]) {
                    negative[negativeCount] = delta
                    negativeCount++
                }
            }
            if (deltaRps < 0 && used[previousCount]) {
                negative[negativeCount] = deltaRps
                negativeCount++
            }
            for (j in 0 until numNegative) {
                val delta = negativeDeltas[j] + deltaRps
                if (delta < 0 && used[j]) {
                    negative[negativeCount] = delta
                    negativeCount++
                }
            }
            val newNegativeDeltas = negative.copyOf(negativeCount)
            var positiveCount = 0
            // Positives mirror the negatives: shifted previous negatives from last to first, then
            // deltaRps, then shifted previous positives, keeping only results above 0.
            for (j in numNegative - 1 downTo 0) {
                val delta = negativeDeltas[j] + deltaRps
                if (delta > 0 && used[j]) {
                    positive[positiveCount] = delta
                    positiveCount++
                }
            }
            if (deltaRps > 0 && used[previousCount]) {
                positive[positiveCount] = deltaRps
                positiveCount++
            }
            for (j in 0 until numPositive) {
                val delta = positiveDeltas[j] + deltaRps
                if (delta > 0 && used[numNegative + j]) {
                    positive[positiveCount] = delta
                    positiveCount++
                }
            }
            positiveDeltas = positive.copyOf(positiveCount)
            numPositive = positiveCount
            numNegative = negativeCount
            negativeDeltas = newNegativeDeltas
        } else {
            numNegative = reader.readUnsignedExpGolomb()
            numPositive = reader.readUnsignedExpGolomb()
            Preconditions.checkArgument(
                numNegative in 0..16 && numPositive in 0..16,
                "Invalid short-term reference picture set size: %s, %s",
                numNegative,
                numPositive,
            )
            negativeDeltas = IntArray(numNegative)
            for (j in 0 until numNegative) {
                // Deltas accumulate away from zero. For example, coded values 0 and 1 give -1 and
                // -3, and positives coded 0 and 2 give 1 and 4. The bit skipped after each delta
                // is its usage flag.
                negativeDeltas[j] = (if (j > 0) negativeDeltas[j - 1] else 0) - (reader.readUnsignedExpGolomb() + 1)
                reader.skipBit()
            }
            positiveDeltas = IntArray(numPositive)
            for (j in 0 until numPositive) {
                val previous = if (j > 0) positiveDeltas[j - 1] else 0
                positiveDeltas[j] = reader.readUnsignedExpGolomb() + 1 + previous
                reader.skipBit()
            }
        }
    }
    // long-term reference pictures
    if (reader.readBit()) {
        val numLongTermRefPics = reader.readUnsignedExpGolomb()
        Preconditions.checkArgument(
            numLongTermRefPics in 0..32,
            "Invalid num_long_term_ref_pics_sps: %s",
            numLongTermRefPics,
        )
        // Each entry is a POC LSB field of log2MaxPicOrderCntLsbMinus4 + 4 bits plus a one-bit
        // flag, hence + 5. For example, a coded 4 gives 9 bits per entry.
        repeat(numLongTermRefPics) {
            reader.skipBits(log2MaxPicOrderCntLsbMinus4 + 5)
        }
    }
    reader.skipBits(2)
    // VUI parameters
    if (reader.readBit()) {
        if (reader.readBit()) {
            val aspectRatioIdc = reader.readBits(8)
            // 255 carries an explicit 16-bit width and height. Values 0 to 16 index scaleTable.
            // Values 17 to 254 are logged and parsing continues.
            if (aspectRatioIdc == 255) {
                reader.readBits(16)
                reader.readBits(16)
            } else if (aspectRatioIdc < 17) {
                scaleTable[aspectRatioIdc]
            } else {
                AppLog.warn("NalUnitUtil", "Unexpected aspect_ratio_idc value: $aspectRatioIdc")
            }
        }
        if (reader.readBit()) {
            reader.skipBit()
        }
        // Skips 3 bits, then reads one flag. When the next flag is set, three 8-bit colour fields
        // follow.
        if (reader.readBit()) {
            reader.skipBits(3)
            reader.readBit()
            if (reader.readBit()) {
                reader.readBits(8)
                reader.readBits(8)
                reader.skipBits(8)
                ColorDefaults.unset
            }
        }
        if (reader.readBit()) {
            reader.readUnsignedExpGolomb()
            reader.readUnsignedExpGolomb()
        }
        // Parsing stops after these two flags. The returned SpsInfo holds only values fixed before
        // the reference picture sets were read.
        reader.skipBit()
        reader.readBit()
    }
    return SpsInfo(chromaFormatIdc, bitDepthLuma, bitDepthChroma)
}

// Writes a length-delimited protobuf field: tag byte, varint length, then the payload.
fun encodeLengthDelimited(typedBuffer: TypedBuffer): ByteBuffer {
    // The payload length becomes the varint. Capacity adds 9 bytes: one for the tag and up to
    // eight for the length.
    val payload = typedBuffer.buffer
    var i = payload.remaining()
    val scr = ByteBuffer.allocate(i + 9)
    // Wire type 2 marks length-delimited data. After toByte, the tag fits exactly for codes 0 to
    // 15; for example, code 1 gives 0x0A.
    scr.put(((typedBuffer.code shl 3) or 2).toByte())
    var dataSize = i
    // An empty payload is rejected, because the counting loop would produce a zero-byte length.
    Preconditions.checkArgument(dataSize > 0)
    i = 0
    var tmp = dataSize
    // Counts 7-bit groups. For example, 300 needs two groups, because 300 shr 7 is 2 and 2 shr 7
    // is 0.
    while (tmp != 0) {
        tmp = tmp shr 7
        i++
    }
    val buffer = ByteBuffer.allocate(i)
    Preconditions.checkState(i < 8)
    // Writes the lowest 7 bits first and sets the high bit while more groups remain. For example,
    // 300 is written as 0xAC followed by 0x02.
    while (i-- != 0) {
        var current = (dataSize and 0x7f).toByte()
        dataSize = dataSize shr 7
        if (dataSize != 0) {
            current = (current.toInt() or 0x80).toByte()
        }
        buffer.put(current)
    }
    (buffer as Buffer).flip()
    scr.put(buffer)
    // duplicate gives an independent position, so writing the payload leaves the caller's buffer
    // position unchanged.
    scr.put(payload.duplicate())
    (scr as Buffer).flip()
    return scr
}

/**
 * Returns true only for NaN, zero and the two infinities; every finite nonzero ratio returns
 * false.
 */
fun isSpecialRational(rational: Rational): Boolean =
    rational == Rational.NaN || rational == Rational.ZERO ||
        rational == Rational.NEGATIVE_INFINITY || rational == Rational.POSITIVE_INFINITY

fun androidx.compose.ui.g.wrapWithHandler(): androidx.compose.ui.g {
    val mode = SizeMode.Min
    return this.c(IntrinsicModifier(MinIntrinsicPolicy.instance))
}

/**
 * Because && applies after the parenthesized ||, the device check must hold in addition to either
 * the manufacturer check or the brand check.
 */
fun isSamsungDevice(): Boolean =
    (kotlin.text.l.D1(Build.MANUFACTURER, "Samsung")
        || kotlin.text.l.D1(Build.BRAND, "Samsung"))
        && kotlin.text.l.D1(Build.DEVICE, "m55xq")
