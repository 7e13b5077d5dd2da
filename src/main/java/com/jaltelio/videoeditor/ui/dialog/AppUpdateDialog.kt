/*
 * Shows an app-update prompt built from a version record and, once storage permission is held,
 * starts downloading the new package. onCreate reads the enforce flag to decide whether the dialog
 * can be cancelled and whether the "later" button shows. Tapping update either swaps the buttons
 * for progress views and passes the download URL and those views to UpdataAPP, or requests storage
 * permission. If that permission is denied for good, a second dialog, kept in the dialog field,
 * offers a shortcut to the app's settings screen.
 */
package com.jaltelio.videoeditor.ui.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.dj.fnxs.R
import com.jaltelio.videoeditor.bean.UpAppBean

class AppUpdateDialog(var activity: Activity,val data:UpAppBean.DataDTO.VersiondataDTO) : Dialog(activity, R.style.DefaultDialogStyle) {
    val mHandler: Handler = Handler()
    /**
     * Holds the settings prompt; each call to showPermissionDialog replaces it with a new Dialog.
     */
    var dialog: Dialog? = null

    /**
     * 是否正在下载
     */
    var isDownLoading = false
    /**
     * The same two permissions the update tap checks by literal; initPermission requests exactly
     * this array.
     */
    var permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    init {
        // The layout is set at construction, so the findViewById calls in onCreate, which runs on
        // first show, find these views.
        setContentView(R.layout.dialog_app_update_tip)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tvUpdate = findViewById<TextView>(R.id.tvUpdate)
        val tvMsg = findViewById<TextView>(R.id.tvMsg)
        val newVersion = findViewById<TextView>(R.id.new_version)
        val tvAppUpdate = findViewById<TextView>(R.id.tvAppUpdate)
        val tvProText = findViewById<TextView>(R.id.tv_pro_text)
        val pbDownload = findViewById<ProgressBar>(R.id.pb_download)
        val tvProgress = findViewById<TextView>(R.id.tv_progress)
        setCanceledOnTouchOutside(false)
        // An enforce value of 0 makes the update optional, so the back key can dismiss it. Any
        // other value blocks cancelling and hides the "later" button, leaving update as the only
        // way forward.
        setCancelable(data.enforce == 0)
        if (data.enforce == 0) {
            tvUpdate.text = "以后再说"
            tvUpdate.visibility = View.VISIBLE
            tvUpdate.setOnClickListener { dismiss() }
        } else {
            tvUpdate.visibility = View.GONE
        }
        val lp: WindowManager.LayoutParams? = window!!.attributes
        // The dialog takes 98% of the screen width, truncated: a 1080 px screen gives 1058.4, so
        // 1058 px.
        lp?.width = (ScreenUtils.getScreenWidth() * 0.98).toInt() // 宽度
        lp?.gravity = Gravity.CENTER
        tvMsg.text = data.upgradetext
        tvAppUpdate.setOnClickListener {
            // Permission is checked again on every tap, so a grant made in settings takes effect
            // on the next tap.
            val hasStoragePermission: Boolean =
                PermissionUtils.isGranted(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            if (hasStoragePermission) {
                tvProgress.text = "正在下载"
                tvProgress.visibility = View.VISIBLE
                tvProText.visibility = View.VISIBLE
                pbDownload.visibility = View.VISIBLE
                // Hiding the update button means the same button cannot start a second download
                // while one runs.
                tvAppUpdate.visibility = View.GONE
                tvUpdate.visibility = View.GONE
                UpdataAPP(activity).updateAPP(data.downloadurl,pbDownload,tvProgress)
            } else {
                initPermission()
            }
        }
    }

    //动态申请权限
    private fun initPermission() {
        PermissionUtils.permission(*permissions).callback(object : PermissionUtils.FullCallback {
            override fun onGranted(granted: List<String>) {}
            // The settings prompt appears only when a storage permission is denied for good; if
            // the request is simply granted, nothing further happens and the user must tap again.
            override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                if (deniedForever.size > 0) {
                    var storageDeniedForever = false
                    var i = 0
                    while (i < deniedForever.size) {
                        // Only storage entries count; a forever-denied permission outside the
                        // requested pair does not trigger the prompt.
                        if (deniedForever[i] == Manifest.permission.READ_EXTERNAL_STORAGE || deniedForever
                                .get(i) == Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) {
                            storageDeniedForever = true
                        }
                        i++
                    }
                    if (storageDeniedForever) {
                        // 提示去设置中开启存储权限
                        showPermissionDialog()
                    }
                }
            }
        }).theme { ScreenUtils.setFullScreen(it) }.request()
    }

    fun showPermissionDialog() {
        dialog = Dialog(getContext(), R.style.CenterDialogStyle)
        val popView = View.inflate(getContext(), R.layout.dialog_permission, null)
        val setting = popView.findViewById<View>(R.id.setting)
        setting.setOnClickListener { // 跳转到应用设置界面
            // Opens this app's details page in system settings, where the user can enable storage
            // access by hand.
            val intent: Intent = IntentUtils.getLaunchAppDetailsSettingsIntent(
                Utils.getApp().packageName, true
            )
            getContext().startActivity(intent)
        }
        // The same params object serves as both the window attributes and the layout params for
        // addContentView, so the content fills the width and wraps its height.
        val lp: WindowManager.LayoutParams? = dialog!!.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
        dialog!!.window?.attributes = lp
        dialog!!.window?.setGravity(Gravity.CENTER)
        dialog!!.addContentView(popView, lp)
        dialog!!.show()
    }
}
