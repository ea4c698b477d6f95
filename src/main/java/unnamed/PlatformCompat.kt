/*
 * Gives the rest of the program one place to call Android platform APIs for autofill,
 * notifications, text classification, camera2, location, canvas clipping, bitmaps, color spaces
 * and files. Most methods forward their arguments to a single platform call, return a constant, or
 * do a nullable cast, so callers pass in every platform object and nothing is kept between calls.
 * toColorSpace does the real work: it maps a program color space model onto a platform ColorSpace.
 * moveFile turns IOException into a false result.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.location.Location
import android.media.MediaMuxer
import android.os.Build
import android.text.InputType
import android.text.StaticLayout
import android.view.Surface
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewParent
import android.view.ViewStructure
import android.view.accessibility.AccessibilityNodeInfo
import android.view.autofill.AutofillId
import android.view.autofill.AutofillManager
import android.view.autofill.AutofillValue
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.ArrayList
import java.util.regex.Matcher

object PlatformCompat {
  /**
   * A null input returns null, but a non-null value of another type throws ClassCastException; the
   * other as... helpers behave the same way.
   */
  fun asAutofillCallback(value: Any?): AutofillManager.AutofillCallback? =
    value as AutofillManager.AutofillCallback?

  fun getActionMoveWindow(): AccessibilityNodeInfo.AccessibilityAction =
    AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW

  /**
   * AutofillHostView must be a View subtype to be accepted here; virtualId names a virtual child
   * inside that host and visibleFrame is its visible rectangle.
   */
  fun requestAutofillForView(
    autofillManager: AutofillManager,
    view: AutofillHostView,
    virtualId: Int,
    visibleFrame: Rect,
  ) {
    autofillManager.requestAutofill(view, virtualId, visibleFrame)
  }

  fun notifyAutofillViewEntered(
    autofillManager: AutofillManager,
    view: AutofillHostView,
    virtualId: Int,
    bounds: Rect,
  ) {
    autofillManager.notifyViewEntered(view, virtualId, bounds)
  }

  /**
   * Pairs with notifyAutofillViewEntered for the same virtualId, so the manager knows focus has
   * left that virtual child.
   */
  fun notifyAutofillViewExited(
    autofillManager: AutofillManager,
    view: AutofillHostView,
    virtualId: Int,
  ) {
    autofillManager.notifyViewExited(view, virtualId)
  }

  fun setGroupAlertAll(builder: Notification.Builder) {
    builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL)
  }

  fun asTextClassifier(value: Any?): TextClassifier? =
    value as TextClassifier?

  fun getRemoteActionTitle(remoteAction: RemoteAction): CharSequence =
    remoteAction.title

  fun disableBadgeIcon(builder: Notification.Builder) {
    builder.setBadgeIconType(Notification.BADGE_ICON_NONE)
  }

  fun clearShortcutId(builder: Notification.Builder) {
    builder.setShortcutId(null)
  }

  /**
   * Passes 0 ms as the timeout, so no positive delay is set for cancelling the notification.
   */
  fun clearTimeoutAfter(builder: Notification.Builder) {
    builder.setTimeoutAfter(0L)
  }

  fun registerAutofillCallback(
    autofillManager: AutofillManager,
    callback: AutofillManager.AutofillCallback,
  ) {
    autofillManager.registerCallback(callback)
  }

  /**
   * Removal needs the same callback instance that was given to registerAutofillCallback.
   */
  fun unregisterAutofillCallback(
    autofillManager: AutofillManager,
    callback: AutofillManager.AutofillCallback,
  ) {
    autofillManager.unregisterCallback(callback)
  }

  /**
   * Tries the platform's named spaces first, then builds a ColorSpace.Rgb from an
   * RgbColorSpaceModel, and otherwise falls back to sRGB. Every returned space passes through
   * ColorSpaceGuard.check.
   */
  fun toColorSpace(model: ColorSpaceModel): ColorSpace {
    // Null here means the model is not one of the platform's named spaces. Execution then
    // continues to the RGB construction or the sRGB fallback.
    val named: ColorSpace? =
      when (model) {
        ColorSpaceModels.srgb -> SharedCalls.colorSpaceOf(SharedCalls.srgbName())
        ColorSpaceModels.aces -> SharedCalls.colorSpaceOf(ColorSpace.Named.ACES)
        ColorSpaceModels.acescg -> SharedCalls.colorSpaceOf(ColorSpace.Named.ACESCG)
        ColorSpaceModels.adobeRgb -> SharedCalls.colorSpaceOf(ColorSpace.Named.ADOBE_RGB)
        ColorSpaceModels.bt2020 -> SharedCalls.colorSpaceOf(ColorSpace.Named.BT2020)
        ColorSpaceModels.bt709 -> SharedCalls.colorSpaceOf(ColorSpace.Named.BT709)
        ColorSpaceModels.cieLab -> SharedCalls.colorSpaceOf(ColorSpace.Named.CIE_LAB)
        ColorSpaceModels.cieXyz -> SharedCalls.colorSpaceOf(ColorSpace.Named.CIE_XYZ)
        ColorSpaceModels.dciP3 -> SharedCalls.colorSpaceOf(ColorSpace.Named.DCI_P3)
        ColorSpaceModels.displayP3 -> SharedCalls.colorSpaceOf(ColorSpace.Named.DISPLAY_P3)
        ColorSpaceModels.extendedSrgb -> SharedCalls.colorSpaceOf(ColorSpace.Named.EXTENDED_SRGB)
        ColorSpaceModels.linearExtendedSrgb -> SharedCalls.colorSpaceOf(ColorSpace.Named.LINEAR_EXTENDED_SRGB)
        ColorSpaceModels.linearSrgb -> SharedCalls.colorSpaceOf(ColorSpace.Named.LINEAR_SRGB)
        ColorSpaceModels.ntsc1953 -> SharedCalls.colorSpaceOf(ColorSpace.Named.NTSC_1953)
        ColorSpaceModels.proPhotoRgb -> SharedCalls.colorSpaceOf(ColorSpace.Named.PRO_PHOTO_RGB)
        ColorSpaceModels.smpteC -> SharedCalls.colorSpaceOf(ColorSpace.Named.SMPTE_C)
        else ->
          // These named spaces only exist from API 34 on.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Below API 34, bt2020Hlg and bt2020Pq also leave named null, so they are handled by
            // the later branches.
            when (model) {
              ColorSpaceModels.bt2020Hlg -> SharedCalls.colorSpaceOf(Api34ColorSpaces.bt2020HlgName())
              ColorSpaceModels.bt2020Pq -> SharedCalls.colorSpaceOf(Api34ColorSpaces.bt2020PqName())
              else -> null
            }
          } else null
      }
    if (named != null) {
      ColorSpaceGuard.check(named)
      return named
    }
    if (model is RgbColorSpaceModel) {
      val spaceName = model.name
      val whitePoint = model.whitePoint.toArray()
      // These map onto the ICC parametric curve: Y = (aX+b)^g + e when X >= d, else cX + f. For
      // sRGB, a = 1/1.055, b = 0.055/1.055, c = 1/12.92, d = 0.04045, g = 2.4 and e = f = 0.
      val parameters =
        model.transferParameters?.let {
          ColorSpace.Rgb.TransferParameters(
            it.a,
            it.b,
            it.c,
            it.d,
            it.e,
            it.f,
            it.gamma,
          )
        }
      // A NaN in the first entry marks the model as having no matrix of its own.
      val adoptedMatrix = model.transform
      if (parameters != null) {
        RgbColorSpaceSupport.prepare()
        return ColorSpace.Rgb(spaceName, model.primaries, whitePoint, parameters).let {
          // Keeps the space built from primaries when there is no matrix or its derived transform
          // matches exactly. If even one of the 9 entries differs, the space is rebuilt from the
          // model's matrix and the same transfer parameters.
          if (adoptedMatrix[0].isNaN() || it.transform contentEquals adoptedMatrix) ColorSpaceGuard.check(it)
          else {
            RgbColorSpaceSupport.prepare()
            ColorSpaceGuard.check(ColorSpace.Rgb(spaceName, adoptedMatrix, parameters))
          }
        }
      } else {
        // Without parametric parameters, the oetf and eotf are passed as operator objects and
        // min/max give the valid value range; the platform rejects min >= max with
        // IllegalArgumentException.
        RgbColorSpaceSupport.prepare()
        return ColorSpaceGuard.check(
          ColorSpace.Rgb(
            spaceName,
            model.primaries,
            whitePoint,
            TransferOperator(model.oetf, 0),
            TransferOperator(model.eotf, 1),
            model.min,
            model.max,
          )
        )
      }
    }
    // Reached by any model that is neither a named space nor an RgbColorSpaceModel.
    val fallback = SharedCalls.colorSpaceOf(SharedCalls.srgbName())
    ColorSpaceGuard.check(fallback)
    return fallback
  }

  /**
   * The mode is forwarded unchecked, for example Layout.JUSTIFICATION_MODE_INTER_WORD.
   */
  fun setJustificationMode(
    builder: StaticLayout.Builder,
    justificationMode: Int,
  ) {
    builder.setJustificationMode(justificationMode)
  }

  /**
   * These getters return null when the classification has no such part.
   */
  fun getClassificationText(classification: TextClassification): String? =
    classification.text

  fun getClassificationIntent(classification: TextClassification): Intent? =
    classification.intent

  fun getClassificationIcon(classification: TextClassification): Drawable? =
    classification.icon

  fun getClassificationLabel(classification: TextClassification): CharSequence? =
    classification.label

  fun getClassificationClickListener(classification: TextClassification): View.OnClickListener? =
    classification.onClickListener

  fun computeClassificationHash(classification: TextClassification): Int =
    classification.hashCode()

  /**
   * Throws IllegalArgumentException if the pattern has no group with this name. Returns null when
   * the group did not take part in the match.
   */
  fun getNamedGroup(
    matcher: Matcher,
    name: String,
  ): String? =
    matcher.group(name)

  /**
   * Returns -1 when the named group did not take part in the match; getNamedGroupEnd does the
   * same.
   */
  fun getNamedGroupStart(
    matcher: Matcher,
    name: String,
  ): Int =
    matcher.start(name)

  fun getNamedGroupEnd(
    matcher: Matcher,
    name: String,
  ): Int =
    matcher.end(name)

  /**
   * Only the DirectoryStream type is checked at run time; the Path element type is erased.
   */
  @Suppress("UNCHECKED_CAST")
  fun asDirectoryStream(value: Any?): DirectoryStream<Path>? =
    value as DirectoryStream<Path>?

  @Throws(IOException::class)
  fun openDirectoryStream(
    path: Path,
    globPattern: String,
  ): DirectoryStream<Path> =
    Files.newDirectoryStream(path, globPattern)

  /**
   * Null for a path with no name elements, such as a root.
   */
  fun getFileName(path: Path): Path? =
    path.fileName

  /**
   * Calls the callback directly; the session itself is not asked to do anything.
   */
  fun notifyCaptureQueueEmpty(
    callback: CameraCaptureSession.StateCallback,
    session: CameraCaptureSession,
  ) {
    callback.onCaptureQueueEmpty(session)
  }

  /**
   * For shared or deferred outputs the order is enableSurfaceSharing, then addSurface, then this
   * call on the open session.
   */
  fun finalizeOutputConfigurations(
    cameraCaptureSession: CameraCaptureSession,
    outputConfigurations: ArrayList<OutputConfiguration>,
  ) {
    cameraCaptureSession.finalizeOutputConfigurations(outputConfigurations)
  }

  fun enableSurfaceSharing(outputConfiguration: OutputConfiguration) {
    outputConfiguration.enableSurfaceSharing()
  }

  fun addSurface(
    outputConfiguration: OutputConfiguration,
    surface: Surface,
  ) {
    outputConfiguration.addSurface(surface)
  }

  /**
   * On API 26 and later, a notification from this builder posts only if channelId names a channel
   * that already exists.
   */
  fun createNotificationBuilder(
    context: Context,
    channelId: String,
  ): Notification.Builder =
    Notification.Builder(context, channelId)

  fun clearSettingsText(builder: Notification.Builder) {
    builder.setSettingsText(null)
  }

  fun setStructureDataIsSensitive(
    structure: ViewStructure,
    sensitive: Boolean,
  ) {
    structure.setDataIsSensitive(sensitive)
  }

  /**
   * Takes View.FOCUSABLE, View.NOT_FOCUSABLE or View.FOCUSABLE_AUTO rather than a boolean.
   */
  fun setViewFocusable(
    view: View,
    focusable: Int,
  ) {
    view.setFocusable(focusable)
  }

  fun setDefaultFocusHighlight(
    view: View,
    enabled: Boolean,
  ) {
    view.setDefaultFocusHighlightEnabled(enabled)
  }

  /**
   * descendant is the direct child that contains target, the view that was invalidated.
   */
  fun notifyDescendantInvalidated(
    viewParent: ViewParent,
    descendant: View,
    target: View,
  ) {
    viewParent.onDescendantInvalidated(descendant, target)
  }

  /**
   * The bitwise or combines the text class with the password variation, so autofill treats the
   * field as a password.
   */
  fun setPasswordInputType(structure: ViewStructure) {
    structure.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
  }

  fun setAvailableExtraData(
    accessibilityNodeInfo: AccessibilityNodeInfo,
    extraDataKeys: ArrayList<String>,
  ) {
    accessibilityNodeInfo.setAvailableExtraData(extraDataKeys)
  }

  fun getViewAutofillId(view: View): AutofillId? =
    view.autofillId

  /**
   * Gives the node a virtual id beneath parentId, which getViewAutofillId can supply from the host
   * view.
   */
  fun setStructureAutofillId(
    structure: ViewStructure,
    parentId: AutofillId,
    virtualId: Int,
  ) {
    structure.setAutofillId(parentId, virtualId)
  }

  fun setImportantForAutofillYes(view: AutofillHostView) {
    view.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
  }

  fun asRemoteAction(value: Any?): RemoteAction? =
    value as RemoteAction?

  fun getRemoteActionIntent(remoteAction: RemoteAction): PendingIntent =
    remoteAction.actionIntent

  fun getRemoteActionIcon(remoteAction: RemoteAction): Icon =
    remoteAction.icon

  /**
   * The platform masks adaptive icons, so the outer edges of the bitmap may be cropped.
   */
  fun createAdaptiveBitmapIcon(bitmap: Bitmap): Icon =
    Icon.createWithAdaptiveBitmap(bitmap)

  /**
   * Width and height must be positive. hasAlpha is fixed to true, and no DisplayMetrics are
   * passed.
   */
  fun createBitmap(
    width: Int,
    height: Int,
    config: Bitmap.Config,
    colorSpace: ColorSpace,
  ): Bitmap =
    Bitmap.createBitmap(null, width, height, config, true, colorSpace)

  fun commitAutofill(autofillManager: AutofillManager) {
    autofillManager.commit()
  }

  /**
   * The Class object is the form Context.getSystemService(Class) accepts.
   */
  fun getAutofillManagerClass(): Class<out Any?> = AutofillManager::class.java

  fun asAutofillManager(value: Any?): AutofillManager? = value as AutofillManager?

  fun asAutofillId(value: Any?): AutofillId? = value as AutofillId?

  fun notifyAutofillValueChanged(
    autofillManager: AutofillManager,
    view: AutofillHostView,
    virtualId: Int,
    value: AutofillValue,
  ) {
    autofillManager.notifyValueChanged(view, virtualId, value)
  }

  fun asAutofillValue(`object`: Any?): AutofillValue? = (`object`) as AutofillValue?

  fun createTextValue(value: CharSequence): AutofillValue =
    AutofillValue.forText(value)

  fun createToggleValue(value: Boolean): AutofillValue =
    AutofillValue.forToggle(value)

  /**
   * Check the type before reading: getTextValue throws IllegalStateException on a value that is
   * not text.
   */
  fun isTextValue(autofillValue: AutofillValue): Boolean =
    autofillValue.isText

  fun getTextValue(autofillValue: AutofillValue): CharSequence? =
    autofillValue.textValue

  fun isToggleValue(autofillValue: AutofillValue): Boolean =
    autofillValue.isToggle

  fun isListValue(autofillValue: AutofillValue): Boolean =
    autofillValue.isList

  fun isDateValue(autofillValue: AutofillValue): Boolean =
    autofillValue.isDate

  /**
   * A null value is passed through unchanged.
   */
  fun setStructureAutofillValue(
    structure: ViewStructure,
    autofillValue: AutofillValue?,
  ) {
    structure.setAutofillValue(autofillValue)
  }

  fun setStructureAutofillHints(
    structure: ViewStructure,
    autofillHints: Array<String?>,
  ) {
    structure.setAutofillHints(autofillHints)
  }

  fun setStructureAutofillType(
    structure: ViewStructure,
    type: Int,
  ) {
    structure.setAutofillType(type)
  }

  /**
   * REPLACE_EXISTING overwrites a target file. Any IOException, for example a non-empty target
   * directory, yields false, while unchecked exceptions still propagate.
   */
  fun moveFile(
    source: File,
    dest: File,
  ): Boolean =
    try {
      Files.move(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING)
      true
    } catch (exception: IOException) {
      false
    }

  /**
   * Check hasSpeedAccuracy first; without it the returned number is not a measured accuracy. The
   * bearing and vertical pairs below work the same way.
   */
  fun getSpeedAccuracyMetersPerSecond(location: Location): Float =
    location.speedAccuracyMetersPerSecond

  fun hasSpeedAccuracy(location: Location): Boolean =
    location.hasSpeedAccuracy()

  fun getBearingAccuracyDegrees(location: Location): Float =
    location.bearingAccuracyDegrees

  fun hasBearingAccuracy(location: Location): Boolean =
    location.hasBearingAccuracy()

  fun getVerticalAccuracyMeters(location: Location): Float =
    location.verticalAccuracyMeters

  fun hasVerticalAccuracy(location: Location): Boolean =
    location.hasVerticalAccuracy()

  fun getVerticalScrollFactor(viewConfiguration: ViewConfiguration): Float =
    viewConfiguration.scaledVerticalScrollFactor

  fun getHorizontalScrollFactor(viewConfiguration: ViewConfiguration): Float =
    viewConfiguration.scaledHorizontalScrollFactor

  /**
   * Reads the same property as getVerticalScrollFactor, so both give identical results; the
   * horizontal pair matches likewise.
   */
  fun getScaledVerticalScrollFactor(viewConfiguration: ViewConfiguration): Float =
    viewConfiguration.scaledVerticalScrollFactor

  fun getScaledHorizontalScrollFactor(viewConfiguration: ViewConfiguration): Float =
    viewConfiguration.scaledHorizontalScrollFactor

  /**
   * Removes the rectangle from the current clip and returns true if the resulting clip is still
   * non-empty.
   */
  fun clipOutRect(
    canvas: Canvas,
    rect: Rect,
  ): Boolean =
    canvas.clipOutRect(rect)

  fun clipOutRectF(
    canvas: Canvas,
    rect: RectF,
  ): Boolean =
    canvas.clipOutRect(rect)

  fun clipOutRectFloats(
    canvas: Canvas,
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
  ): Boolean =
    canvas.clipOutRect(left, top, right, bottom)

  fun clipOutIntRect(
    canvas: Canvas,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
  ): Boolean =
    canvas.clipOutRect(left, top, right, bottom)

  /**
   * Fully qualified because the name Path already refers to java.nio.file.Path in this file.
   */
  fun clipOutPath(
    canvas: Canvas,
    path: android.graphics.Path,
  ): Boolean =
    canvas.clipOutPath(path)

  /**
   * The descriptor must be seekable and writable; format is a MediaMuxer.OutputFormat value such
   * as MUXER_OUTPUT_MPEG_4.
   */
  @Throws(IOException::class)
  fun createMediaMuxer(
    fileDescriptor: FileDescriptor,
    format: Int,
  ): MediaMuxer =
    MediaMuxer(fileDescriptor, format)

  /**
   * The key's value type is Boolean, hidden here by the star projection.
   */
  fun getEnableZslKey(): CaptureRequest.Key<*> = CaptureRequest.CONTROL_ENABLE_ZSL

  /**
   * HARDWARE bitmaps live only in graphics memory, are immutable, and their pixels cannot be read
   * or written from the CPU.
   */
  fun getHardwareConfig(): Bitmap.Config = Bitmap.Config.HARDWARE

  /**
   * RGBA_F16 uses 8 bytes per pixel, so a 100 by 100 bitmap needs 80,000 bytes.
   */
  fun getRgbaF16Config(): Bitmap.Config = Bitmap.Config.RGBA_F16
}
