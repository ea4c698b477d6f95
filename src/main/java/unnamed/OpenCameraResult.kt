/*
 * Holds an optional camera state and an optional error code, with equality and hashing written out
 * by hand.
 */
package unnamed

class OpenCameraResult(
    val cameraState: CameraState? = null,
    val errorCode: ErrorCode? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenCameraResult) return false
        if (this.cameraState != other.cameraState) return false
        if (this.errorCode != other.errorCode) return false
        return true
    }

    override fun hashCode(): Int {
        var i = cameraState?.hashCode() ?: 0
        // Hashes only the error's code, not the error itself; a null error gives the hash of null,
        // which is 0.
        i = i * 31 + (errorCode?.code.hashCode())
        return i
    }

    override fun toString(): String {
        return "OpenCameraResult(cameraState=$cameraState, errorCode=$errorCode)"
    }
}
