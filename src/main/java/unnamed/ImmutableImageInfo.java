/*
 * Immutable value object carrying an image's tag bundle, timestamp, rotation, sensor-to-buffer
 * matrix and flash state, read through the ImageInfo getters. equals, hashCode and toString all
 * cover the same five fields. Only tagBundle is null-checked at construction. equals and hashCode
 * call methods on the matrix, so it must be non-null for them.
 */
package unnamed;

import android.graphics.Matrix;

public final class ImmutableImageInfo extends ImageInfo {
   public final TagBundle tagBundle;
   public final long timestamp;
   public final int rotationDegrees;
   public final Matrix sensorToBufferTransformMatrix;
   public final int flashState;

    public ImmutableImageInfo(TagBundle tagBundle, long timestamp, int rotationDegrees, Matrix sensorToBufferTransformMatrix, int flashState) {
      // A null tag bundle fails at once with a NullPointerException instead of later in equals or
      // hashCode.
      if(tagBundle == null) {
         throw new NullPointerException("Null tagBundle");
      } else {
         this.tagBundle = tagBundle;
         this.timestamp = timestamp;
         this.rotationDegrees = rotationDegrees;
         this.sensorToBufferTransformMatrix = sensorToBufferTransformMatrix;
         this.flashState = flashState;
      }
   }

   @Override
   public TagBundle getTagBundle() {
      return this.tagBundle;
   }

   @Override
   public int getFlashState() {
      return this.flashState;
   }

   @Override
   public long getTimestamp() {
      return this.timestamp;
   }

   @Override
   public int getRotationDegrees() {
      return this.rotationDegrees;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof ImmutableImageInfo)) {
         return false;
      } else {
         ImmutableImageInfo info = (ImmutableImageInfo)(ImageInfo)other;
         TagBundle otherTagBundle = info.tagBundle;
         // Every field takes part, matching hashCode, and the matrix is compared with its own
         // equals.
         return this.tagBundle.equals(otherTagBundle) && this.timestamp == info.timestamp && this.rotationDegrees == info.rotationDegrees && this.sensorToBufferTransformMatrix.equals(info.sensorToBufferTransformMatrix) && this.flashState == info.flashState;
      }
   }

   public int hashCode() {
      int tagHash = this.tagBundle.hashCode();
      long time = this.timestamp;
      // Each step multiplies by 1000003 and then xors in the next field. The timestamp is folded
      // into 32 bits by xoring its high and low halves; for example, 0x100000002 gives 1 ^ 2 = 3.
      return ((((tagHash ^ 1000003) * 1000003 ^ (int)(time >>> 32 ^ time)) * 1000003 ^ this.rotationDegrees) * 1000003 ^ this.sensorToBufferTransformMatrix.hashCode()) * 1000003 ^ this.flashState;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
       builder.append("ImmutableImageInfo{tagBundle=");
       builder.append(this.tagBundle);
       builder.append(", timestamp=");
       builder.append(this.timestamp);
       builder.append(", rotationDegrees=");
       builder.append(this.rotationDegrees);
       builder.append(", sensorToBufferTransformMatrix=");
       builder.append(this.sensorToBufferTransformMatrix);
       builder.append(", flashState=");
       builder.append(this.flashState);
       builder.append("}");
      return builder.toString();
   }
}
