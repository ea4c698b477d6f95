/*
 * Packs several kinds of state into one class: the kind byte set by each constructor tells what
 * the untyped value field holds, and methods that use value cast it to the type they need, so a
 * method only works on an instance built by the matching constructor. Lens checks read the
 * LensAvailability made by the Context constructor, the print methods forward to a TextWriter, and
 * computeDelay and waitForSync drive a ScrollController. The isVirtualDevice flag means something
 * different for each kind and can be flipped after construction; validateCameras and
 * hasIncompatibleCameras read it at each call.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LowMemoryQuirk
import java.util.LinkedHashSet
import java.util.concurrent.Executor

open class CameraValidator : SyncHandler
{
	@JvmField val kind :  Byte
	
	@JvmField var value :  Any?
	
	@JvmField var isVirtualDevice :  Boolean
	
	constructor (delegate :  TextWriter)
	{
		kind = 1
		value = delegate
		isVirtualDevice = true
	}
	
	constructor (executor : Executor , characteristics : CameraCharacteristics)
	{
		kind = 4
		val quirks : QuirkSet = QuirkSource.quirks
		if( QuirkSource.quirks.get( LowMemoryQuirk::class.java) != null )
		{
			OrderedExecutor( executor )
		}
		value = quirks
		isVirtualDevice = quirks.contains( IncorrectJpegMetadataQuirk::class.java)
	}
	
	// When the flag is set and the scroll state is not busy, high is turned into a delta, passed
	// through reverseIfNeeded before and after dispatchDelta, and the consumed amount is returned
	// as an offset; otherwise nothing is dispatched and the result is 0.
	final override fun computeDelay (attempt :  Int , low :  Long , high :  Long) : Long
	{
		if( isVirtualDevice ) {
			val controller = value as ScrollController
			if( !controller.scrollState.isBusy() ) {
				return controller.toOffset( controller.reverseIfNeeded( controller.scrollState.dispatchDelta( controller.reverseIfNeeded( controller.toDelta(high) ) ) ) )
			}
		}
		return 0L
	}
	
	open fun onOpened ()
	{
	}
	
	open fun onClosed ()
	{
	
	}
	
	// A virtual device skips all checks. Otherwise back and then front are checked, each only if
	// LensAvailability allows it, and every failure is logged; the thrown exception carries the
	// camera count and the back failure when both checks fail.
	@Throws(CameraValidationException::class) fun validateCameras (cameras :  CameraRegistry)
	{
		val  config : LensAvailability = value as LensAvailability
		if( isVirtualDevice )
		{
			CameraLog.debug("CameraValidator", "Virtual device with " + cameras.allCameras().size + " cameras. Skipping validation.")
		}
		else
		{
			CameraLog.debug("CameraValidator", "Verifying camera lens facing on " + Build.DEVICE)
			var exception :  RuntimeException?  = null
			if( config.hasBack )
			{
				try
				{
					androidx.camera.core.c.c.c(cameras.allCameras())!!
				}
				catch( e :  RuntimeException)
				{
					exception =  e
					CameraLog.warn("CameraValidator", "Camera LENS_FACING_BACK verification failed", e)
				}
			}
			if( config.hasFront )
			{
				try
				{
					androidx.camera.core.c.b.c(cameras.allCameras())!!
				}
				catch( e :  RuntimeException)
				{
					CameraLog.warn("CameraValidator", "Camera LENS_FACING_FRONT verification failed", e)
					if( exception == null )
					{
						exception =  e
					}
				}
			}
			if( exception != null )
			{
				throw CameraValidationException(cameras.allCameras().size, exception)
			}
		}
	}
	
	// Returns what is left of sampling after performFling consumed its share, or all of sampling
	// when flinging is disabled; with the flag clear it returns FlingVelocity(0) without reading
	// value.
	final override suspend fun waitForSync (timeout :  Long , sampling :  Long) : FlingVelocity
	{
		var timeO : Long = 0L
		if( isVirtualDevice ) {
			val controller = value as ScrollController
			if( !controller.flingDisabled ) {
				timeO = controller.performFling( sampling ).packed
			}
			timeO = FlingVelocity.subtract( sampling, timeO )
		}
		return FlingVelocity( timeO )
	}
	
	companion object
	{
		// True unless the selector throws IllegalArgumentException for a copy of the cameras in
		// their current order; any other exception reaches the caller.
		@JvmStatic fun isCameraSetSupported (cameras :  Set<CameraHandle> , cameraSelector :  androidx.camera.core.c) : Boolean
		{
			var supported : Boolean
			try
			{
				cameraSelector.c(LinkedHashSet(cameras))
				supported = true
			}
			catch( e :  IllegalArgumentException)
			{
				supported = false
			}
			return supported
		}
	}
	
	open fun markVirtualDevice ()
	{
		isVirtualDevice = true
	}
	
	// True only when a requested lens could be selected from all available cameras but no longer
	// can once cameras whose id is in disabledCameras are dropped. Example: cameras A and B, back
	// requested, A disabled, and A the only camera the back selector accepts, so the first check
	// passes, the second fails and the result is true. A virtual device, or no requested lens,
	// gives false.
	fun hasIncompatibleCameras (availableCameras :  LinkedHashSet<CameraHandle> , disabledCameras :  Set<DisabledCamera>) : Boolean
	{
		val  config : LensAvailability = value as LensAvailability
		val hasFront : Boolean = config.hasFront
		val hasBack : Boolean = config.hasBack
		if( !isVirtualDevice && ( hasBack || hasFront) )
		{
			val backSupported : Boolean = isCameraSetSupported( availableCameras,  androidx.camera.core.c.c)
			val frontSupported : Boolean = isCameraSetSupported( availableCameras,  androidx.camera.core.c.b)
			val disabledIds = ArrayList<Any?>( kotlin.collections.j.l0(disabledCameras))
			for( camera in disabledCameras )
			{
				disabledIds.add( camera.id() )
			}
			val delegates = kotlin.collections.j.g0( disabledIds )
			val availableCameras2 = ArrayList<CameraHandle>()
			for( camera in availableCameras )
			{
				if( !( delegates.contains( camera.info().cameraId()) ) ) {
					availableCameras2.add( camera )
				}
			}
			val filteredCameras = kotlin.collections.j.g0( availableCameras2 )
			val backStillSupported : Boolean = isCameraSetSupported( filteredCameras,  androidx.camera.core.c.c)
			val frontStillSupported : Boolean = isCameraSetSupported( filteredCameras,  androidx.camera.core.c.b)
			if( hasBack && backSupported && !backStillSupported ) {
				return true
			}
			else if( hasFront && frontSupported && !frontStillSupported ) {
				return true
			}
		}
		return false
	}
	
	open fun clearVirtualDevice ()
	{
		isVirtualDevice = false
	}
	
	open fun resetVirtualDevice ()
	{
		isVirtualDevice = false
	}
	
	// The byte, short, int and long printers all widen to Long and share writeLong; each print
	// method throws ClassCastException unless value holds a TextWriter.
	open fun printByte (byteValue :  Byte)
	{
		(value as TextWriter).writeLong( byteValue.toLong() )
	}
	
	fun printChar (charValue :  Char)
	{
		(value as TextWriter).writeChar( charValue )
	}
	
	open fun printInt (intValue :  Int)
	{
		(value as TextWriter).writeLong( intValue.toLong() )
	}
	
	open fun printLong (longValue :  Long)
	{
		(value as TextWriter).writeLong( longValue )
	}
	
	fun printQuoted (text :  String)
	{
		(value as TextWriter).writeQuoted( text )
	}
	
	open fun printShort (shortValue :  Short)
	{
		(value as TextWriter).writeLong( shortValue.toLong() )
	}
	
	open fun printText (text :  String)
	{
		(value as TextWriter).write( text )
	}
	
	constructor (context : Context , cameraSelector : androidx.camera.core.c?)
	{
		kind = 0
		// Only API 34 and above can mark the device as virtual, and then only when ContextHelper
		// reports a device id other than 0.
		isVirtualDevice = Build.VERSION.SDK_INT >= 34 && ContextHelper.deviceId(context) != 0
		val packageManager : PackageManager = context.getPackageManager()
		val lensFacing : Int?
		if( cameraSelector != null ) {
			lensFacing = cameraSelector.b()
		}
		else {
			lensFacing = null
		}
		val hasBackFeature : Boolean = packageManager.hasSystemFeature("android.hardware.camera")
		val hasFrontFeature : Boolean = packageManager.hasSystemFeature("android.hardware.camera.front")
		// A null selector or facing keeps both features; facing 1 keeps only back and 0 keeps only
		// front, so facing 1 on a device with both features gives LensAvailability(true, false).
		val hasBack : Boolean = hasBackFeature && ( lensFacing == null || lensFacing == 1)
		val hasFront : Boolean = hasFrontFeature && ( lensFacing == null || lensFacing == 0)
		value = LensAvailability(hasBack, hasFront)
	}
	
	constructor (kind : Byte , value : Any? , isVirtualDevice : Boolean)
	{
		this.kind = kind
		this.value = value
		this.isVirtualDevice = isVirtualDevice
	}
	
	constructor (disabledCameras : List<*> , isVirtualDevice : Boolean)
	{
		kind = 2
		value = disabledCameras
		this.isVirtualDevice = isVirtualDevice
	}
	
	constructor (delegate :  InputSource, sourceType :  Int)
	{
		kind = 6
		value = delegate
		isVirtualDevice = sourceType != 0
	}
	
	// Only kind 3 has its own text: FALL_THROUGH when the flag is set, otherwise value's text,
	// which is the string null for a null value; other kinds use Object.toString.
	final override fun toString () : String
	{
		if( kind.toInt() == 3 ) {
			if( isVirtualDevice ) {
				return "FALL_THROUGH"
			}
			else {
				return value.toString()
			}
		}
		return super.toString()
	}
}
