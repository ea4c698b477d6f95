/*
 * Acts as one Function1 whose behaviour is chosen by the kind byte fixed at construction, so each
 * instance performs a single mapping. Several branches only cast their input and return Unit,
 * failing with ClassCastException on a wrong type; others rebuild text, style and geometry values
 * from saved lists, where false or null in a slot stands for no value, or query the package
 * manager. Any kind outside 0 to 28 falls to the last branch.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo

class MultiTypeMapper (@JvmField val kind :  Byte): Function1<Any? , Any? >
{
	override fun invoke (value :  Any?) : Any?
	{
		when( kind.toInt() )
		{
			0 -> {
				value as androidx.compose.ui.text.input.a
				return Unit
			}
			1 -> {
				value as Long
				return Unit
			}
			2 -> {
				val entry = value as RangeEntry
				// Writes a bracket, the start and a comma with a space, then hands the end and a
				// closing parenthesis to appendAndClose, so start 3 and end 7 give [3, 7).
				return StringBuilderUtil.appendAndClose( StringBuilder("[").append(entry.start).append(", "), entry.end, ')')
			}
			3 -> {
				val entry = value as Map.Entry<*, *>
				val entryValue = entry.value
				// Byte array values are rendered through g.O0 and any other value through
				// toString; each line starts with two spaces before the key's name.
				val text = if( entryValue is ByteArray ) kotlin.collections.g.O0(entryValue) else entry.value.toString()
				return "  " + (entry.key as androidx.datastore.preferences.core.b.a<*>).a + " = " + text
			}
			4 -> {
				val callback = (value as PendingAction).callback
				if( callback != null ) {
					callback.invoke()
				}
				return Unit
			}
			5 -> {
				value as Long
				return Unit
			}
			6 -> {
				value as androidx.compose.ui.semantics.d
				return Unit
			}
			7 -> {
				// Reads context, density and overscroll config from the consumer's composition
				// locals; with no config present the result is null rather than an effect.
				val consumer = value as LocalConsumer
				OverscrollConstants.flags
				val contextLocal = androidx.compose.ui.platform.a.a()
				val context = LocalValues.currentValueOf( consumer, contextLocal) as Context
				val density = LocalValues.currentValueOf( consumer, androidx.compose.ui.platform.b.h_2) as ScreenDensity
				val config = LocalValues.currentValueOf( consumer, OverscrollLocals.localConfig) as OverscrollConfig?
				var effect : EdgeEffectOverscroll? = null
				if( config != null ) {
					effect = EdgeEffectOverscroll( context, density, config.glowColor, config.drawPadding)
				}
				return effect
			}
			8 -> {
				(value as androidx.compose.ui.platform.d).b("padding")
				androidx.compose.ui.unit.c.o
				return Unit
			}
			9 -> {
				value as Context
				return kotlin.collections.j.g()
			}
			10 -> {
				value as Void?
				return androidx.camera.lifecycle.a.c
			}
			11 -> {
				val context = value as Context
				val infos : List<ResolveInfo> = context.packageManager
						.queryIntentActivities( Intent().setAction("android.intent.action.PROCESS_TEXT")
						.setType("text/plain"), 0)
				val result = ArrayList<ResolveInfo>( infos.size)
				// Results keep the order of the query; this app's own activities skip the checks,
				// and a permission counts as held only when checkSelfPermission returns 0.
				for( index in 0 until infos.size ) {
					val info = infos[index]
					// activities of other apps must be exported and usable with this app's permissions
					if( context.packageName != info.activityInfo.packageName ) {
						val activityInfo : ActivityInfo = info.activityInfo
						if( !activityInfo.exported ) {
							continue
						}
						val permission = activityInfo.permission
						if( permission != null && context.checkSelfPermission(permission) != 0 ) {
							continue
						}
					}
					result.add( info )
				}
				return result
			}
			12 -> {
				val config = value as KeyframesConfig
				androidx.compose.material3.v.a
				// A 6000 ms cycle of four quarter turns: each turn reaches its angle 300 ms after
				// the previous hold ends and holds it for 1200 ms, e.g. 90 at 300 ms, held until
				// 1500, then 180 at 1800. Only the first keyframe sets an easing.
				config.durationMillis = 6000
				config.at( 90.0f, 300).easing = EasingCurves.defaultCurve
				config.at( 90.0f, 1500)
				config.at( 180.0f, 1800)
				config.at( 180.0f, 3000)
				config.at( 270.0f, 3300)
				config.at( 270.0f, 4500)
				config.at( 360.0f, 4800)
				config.at( 360.0f, 6000)
				return Unit
			}
			13 -> {
				val receiver = value as androidx.compose.ui.semantics.d
				androidx.compose.ui.semantics.c.a
				androidx.compose.ui.semantics.c.a[1]
				receiver.c( SemanticsKeys.propertyKey, SemanticsValues.presetValue)
				return Unit
			}
			14 -> {
				value as List<*>
				return Unit
			}
			15 -> {
				value as Unit
				return true
			}
			16 -> return value
			17 -> {
				// Expects four slots; a null or false slot becomes a null style, any other is
				// restored by styleSaver, so [a, false, null, b] gives StyleSet(restored a, null,
				// null, restored b).
				val list = value as List<*>
				val first = list[0]
				val restore = SaverRegistry.styleSaver.restoreFunction as Function1<Any?, Any?>
				val firstStyle = if( first != false && first != null ) restore.invoke(first) as androidx.compose.ui.text.f? else null
				val second = list[1]
				val secondStyle = if( second != false && second != null ) restore.invoke(second) as androidx.compose.ui.text.f? else null
				val third = list[2]
				val thirdStyle = if( third != false && third != null ) restore.invoke(third) as androidx.compose.ui.text.f? else null
				val fourth = list[3]
				val fourthStyle = if( fourth != false && fourth != null ) restore.invoke(fourth) as androidx.compose.ui.text.f? else null
				return StyleSet( firstStyle, secondStyle, thirdStyle, fourthStyle)
			}
			18 -> {
				val list = value as List<*>
				val annotationsValue = list[1]
				val annotations = if( annotationsValue != false && annotationsValue != null )
					(SaverRegistry.annotationListSaver.restoreFunction as Function1<Any?, Any?>).invoke(annotationsValue) as List<Nothing>? else null
				val text = list[0] as String
				return androidx.compose.ui.text.b( annotations, text)
			}
			19 -> return androidx.compose.ui.text.style.d( value as Int)
			20 -> {
				val list = value as List<*>
				val first = (list[0] as Number).toFloat()
				val second = (list[1] as Number).toFloat()
				return androidx.compose.ui.text.style.e( first, second)
			}
			21 -> {
				val list = value as List<*>
				androidx.compose.ui.text.style.f.c
				val startValue = list[0]
				UnitValue.kinds
				val restorer = SaverRegistry.unitSaver.restorer
				val startUnit = if( startValue != null ) restorer.invoke(startValue) as UnitValue? else null
				// A null start or end slot ends in NullPointerException here, because both units
				// are required.
				val start = startUnit!!.packedValue
				val endValue = list[1]
				val endUnit = if( endValue != null ) restorer.invoke(endValue) as UnitValue? else null
				val end = endUnit!!.packedValue
				return androidx.compose.ui.text.style.f( start, end)
			}
			22 -> {
				androidx.compose.ui.text.font.g.o
				return androidx.compose.ui.text.font.g( value as Int)
			}
			23 -> return androidx.compose.ui.text.style.a( value as Float)
			24 -> {
				val list = value as List<*>
				val start = (list[0] as Int?)!!
				val end = (list[1] as Int?)!!
				return PackedRange( RangePacking.pack( start, end))
			}
			25 -> {
				val list = value as List<*>
				androidx.compose.ui.graphics.l.d
				val colorValue = list[0]
				androidx.compose.ui.graphics.e.b
				// In the color slot, false selects e.l and an Int is converted with g.b; a null
				// color, offset or blur fails at its !! below.
				val color = if( colorValue != null ) {
					if( colorValue == false ) androidx.compose.ui.graphics.e.a( androidx.compose.ui.graphics.e.l)
					else androidx.compose.ui.graphics.e.a( androidx.compose.ui.graphics.g.b( colorValue as Int))
				} else null
				val colorBits = color!!.j()
				val offsetValue = list[1]
				val offset = if( offsetValue != null ) SaverRegistry.offsetSaver.restorer.invoke(offsetValue) as androidx.compose.ui.geometry.a? else null
				val offsetBits = offset!!.a
				val blur = (list[2] as Float?)!!
				return androidx.compose.ui.graphics.l( colorBits, offsetBits, blur)
			}
			26 -> return androidx.compose.ui.text.style.c.a( value as Int)
			27 -> {
				val list = value as List<*>
				val text = list[0] as String
				val stylesValue = list[1]
				var styles : StyleSet? = null
				if( stylesValue != false && stylesValue != null ) {
					styles = (SaverRegistry.stylesSaver.restoreFunction as Function1<Any?, Any?>).invoke(stylesValue) as StyleSet?
				}
				return LinkedText( text, styles)
			}
			// Kind 28 wraps the Int as IntCode; every kind not matched above, including negative
			// ones, wraps it as IntTag.
			28 -> return IntCode( value as Int)
			else -> return IntTag( value as Int)
		}
	}
}
