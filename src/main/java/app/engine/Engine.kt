/*
 * Holds a loader object and a FlutterJNI handle; neither class adds behaviour.
 */
package app.engine

import io.flutter.embedding.engine.FlutterJNI

class InitTask(val loader: Any)

class EngineLoader(val jni: FlutterJNI)
