/*
 * Runs a full-screen back-camera preview in a cropping surface view and, on a tap of the take
 * button, focuses, captures, saves a JPEG to the public pictures folder and returns its path. The
 * camera is opened and configured when the surface is created, or after both permissions are
 * granted, and released when the surface is destroyed. Preview and picture rotation follow the
 * display rotation, and an orientation listener re-applies them. The focus flag is shared by the
 * tap handler and the capture callbacks to block repeated captures.
 */
package gy.car.check.control.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.OrientationEventListener
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.widget.Button
import com.cymaybe.foucsurfaceview.FocusSurfaceView
import com.umeng.analytics.MobclickAgent
import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.base.findViewById
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CameraActivity : BaseActivity(), SurfaceHolder.Callback {

    private var mHolder: SurfaceHolder? = null
    /**
     * Holds the open camera; it is null before opening and again after release, and every camera
     * call checks or assumes this.
     */
    var mCamera: Camera? = null
    var focus = false
    var previewSFV: FocusSurfaceView? = null
    private val TAG = "moubiao"
    private var mTakeBT: Button? = null
    private var mDetectScreenOrientation: DetectScreenOrientation? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        initData()
        initView()
        // Ignored while focus is true, from a capture's successful autofocus until its picture
        // callback resets it.
        findViewById<View>(R.id.take_bt).setOnClickListener { if (!focus) takePicture(true) }
        // Finishing without setResult gives the caller RESULT_CANCELED.
        findViewById<View>(R.id.close_tv).setOnClickListener { finish() }
    }

    override fun initViews() {

    }

    override fun initEvent() {
    }

    private fun initData() {
        // Re-applies camera rotation when the device turns near landscape, until the screen is
        // destroyed.
        mDetectScreenOrientation = DetectScreenOrientation(this)
        // Orientation events arrive only after enable, and stop at disable in onDestroy.
        mDetectScreenOrientation!!.enable()
    }

    private fun initView() {
        previewSFV = findViewById<FocusSurfaceView>(R.id.preview_sv)
        // A 9:16 crop matches the 1280x720 preview once it is turned 90 degrees for portrait.
        previewSFV!!.cropMode = FocusSurfaceView.CropMode.RATIO_9_16
        previewSFV!!.isEnabled = false
        mHolder = previewSFV!!.holder
        mHolder!!.addCallback(this)
        // Older Android versions need this type for a camera preview; newer ones ignore it.
        mHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // Tapping the preview only focuses: capture is false, so focus stays false and no picture
        // is taken.
        findViewById<View>(R.id.fl).setOnClickListener { takePicture(false) }
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        // Opening must come first, because setCameraParams does nothing while mCamera is null.
        initCamera()
        setCameraParams()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("CameraActivity")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("CameraActivity")
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mDetectScreenOrientation?.disable()
    }

    private fun initCamera() {
        if (checkPermission()) {
            try {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK)
                // Posted, so it runs once setCameraParams has started the preview that autofocus
                // needs.
                previewSFV!!.post {
                    // On success the focus is cancelled, so a later autoFocus from a tap starts
                    // over.
                    mCamera?.autoFocus { success, _ ->
                        if (success) {
                            mCamera!!.cancelAutoFocus()
                        }
                    }
                }
                // This binds the camera to the surface, before setCameraParams starts the preview.
                mCamera!!.setPreviewDisplay(mHolder)
            } catch (e: Exception) {
                // If opening or binding throws, the screen shows a short message and closes.
                Snackbar.make(findViewById(R.id.take_bt), "camera open failed!", Snackbar.LENGTH_SHORT).show()
                finish()
                e.printStackTrace()
            }
        } else {
            // The answer arrives in onRequestPermissionsResult under request code 10000.
            requestPermission()
        }
    }

    private fun checkPermission(): Boolean {
        return ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission() {
        // This code must match the 10000 case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 10000)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            10000 -> run {
                // Camera and storage must both be granted; a denial leaves the screen with no
                // camera.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    initCamera()
                    setCameraParams()
                }
                return
            }
            else -> {
            }
        }
    }

    private fun setCameraParams() {
        // With no camera, for example when an orientation event arrives after release, nothing
        // changes, not even the crop mode.
        if (mCamera != null) {
            try {
                val params = mCamera!!.parameters
                // Preview and saved JPEG get the same angle. Upright portrait (ROTATION_0) uses 90
                // degrees, landscape ROTATION_90 uses 0, ROTATION_180 uses 270 and ROTATION_270
                // uses 180.
                when (judgeScreenOrientation()) {
                    Surface.ROTATION_0 -> {
                        mCamera!!.setDisplayOrientation(90)
                        params.setRotation(90)
                    }
                    Surface.ROTATION_90 -> {
                        mCamera!!.setDisplayOrientation(0)
                        params.setRotation(0)
                    }
                    Surface.ROTATION_180 -> {
                        mCamera!!.setDisplayOrientation(270)
                        params.setRotation(270)
                    }
                    Surface.ROTATION_270 -> {
                        mCamera!!.setDisplayOrientation(180)
                        params.setRotation(180)
                    }
                }
                // The sizes are fixed. If the camera rejects them, assigning the parameters
                // throws, the catch skips startPreview, and the crop mode is still set below.
                params.setPictureSize(1280, 720)
                params.setPreviewSize(1280, 720)
                mCamera!!.parameters = params
                // This runs on each call, so every orientation event restarts the preview with the
                // new angle.
                mCamera!!.startPreview()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            previewSFV!!.cropMode = FocusSurfaceView.CropMode.RATIO_9_16
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val decorView = window.decorView
        // Immersive sticky mode hides the status bar, and a swipe shows the bars only briefly. The
        // flags are applied on every focus change, whether focus is gained or lost.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = uiOptions
    }

    private fun judgeScreenOrientation(): Int {
        // Returns a Surface.ROTATION_ constant, which the when in setCameraParams matches.
        return windowManager.defaultDisplay.rotation
    }

    override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, i1: Int, i2: Int) {

    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        // Releasing here pairs with surfaceCreated, which opens the camera again when the surface
        // returns.
        releaseCamera()
    }

    private fun releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped before release, and the field is cleared so later calls see
            // no camera.
            mCamera!!.stopPreview()
            mCamera!!.release()
            mCamera = null
        }
    }

    private fun takePicture(capture: Boolean) {
        // A picture is taken only after a successful focus; a failed focus takes none and leaves
        // focus false. With no camera open (permission pending or denied) a tap does nothing.
        mCamera?.autoFocus { success, _ ->
            // Only a capture holds focus, so the take button waits for that picture alone.
            focus = success && capture
            if (success) {
                // The focus is cancelled before capture so the lens is free for takePicture.
                mCamera!!.cancelAutoFocus()
                if (capture) {
                    mCamera!!.takePicture(object : Camera.ShutterCallback {
                        override fun onShutter() {

                        }
                    }, null, null, object : Camera.PictureCallback {
                        override fun onPictureTaken(bytes: ByteArray, camera: Camera) {
                            // The fourth takePicture callback receives JPEG bytes, and the view
                            // builds the bitmap from them.
                            val bitmap = previewSFV!!.getPicture(bytes)
                            focus = false
                            // takePicture stops the preview, so it is started again here.
                            mCamera!!.startPreview()
                            val i = Intent()
                            i.putExtra("data", createImageFile(bitmap!!))
                            // The caller must look for result code 77 and read the path from the
                            // "data" extra.
                            setResult(77, i)
                            finish()
                        }
                    })
                }

            }
        }
    }

    @Throws(IOException::class)
    internal fun createImageFile(bitmap: Bitmap): String {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val imageFileName = "JPEG_" + timeStamp + ".jpg"
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // mkdir creates only the last folder level; if the folder is missing and cannot be made,
        // an IOException is thrown.
        if (!storageDir.exists() && !storageDir.mkdir()) {
            Log.e("TAG", "Throwing Errors....")
            throw IOException()
        }
        val image = File(storageDir, imageFileName)
        // use closes the stream even when compress or flush throws.
        BufferedOutputStream(FileOutputStream(image)).use { bos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
        }
        // The absolute path is what goes back to the caller as the "data" extra.
        return image.absolutePath
    }

    /**
     * The listener is inner so it can call setCameraParams on this activity's camera.
     */
    private inner class DetectScreenOrientation(context: Context) : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            // Only angles near 270 (261..289) or 90 (81..99) degrees act. Upright 0, upside-down
            // 180 and -1 (device lying flat) are ignored, and every event inside a range, such as
            // 275, re-applies the parameters.
            if (orientation in 261..289) {
                setCameraParams()
            } else if (orientation in 81..99) {
                setCameraParams()
            }
        }
    }
}
