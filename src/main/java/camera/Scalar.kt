package camera

/** A plain number of the camera maths (metres, radians or a ratio). */
typealias Scalar = Double
