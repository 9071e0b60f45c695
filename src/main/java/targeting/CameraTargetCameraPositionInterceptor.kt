package targeting

import camera.CameraTarget

/** A camera move that keeps the target it moves to, so that it can be reported and ended. */
interface CameraTargetCameraPositionInterceptor : CameraTarget {
    val cameraTarget: CameraTarget
}
