package com.melritix.dyq;

/**
 * Camera screen of ReleaseExamActivity. Photograph already keeps its contract: the capture type
 * comes in the intent flags, and the saved path goes back under "homework_path" with that type
 * as the result code.
 */
public class Photograph_Exam extends Photograph {
}
