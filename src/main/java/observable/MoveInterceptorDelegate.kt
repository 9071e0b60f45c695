package observable

import camera.CameraTarget
import livedata.LiveData

/** The target of the camera's pending move, null while none is pending. */
typealias MoveInterceptorDelegate = LiveData<CameraTarget?>
