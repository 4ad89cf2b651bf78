/*
 * Drives a home screen showing the user's profile, portfolio figures, watchlist, exchanges,
 * leaderboard and popular stocks, and lets the user replace the profile picture. Each start and
 * each swipe-to-refresh runs usersMeCall. It sends the settings request from a background task and
 * starts a request chain: user info, portfolio, watchlist, exchanges, leaderboard, popular stocks.
 * Each callback in the chain, on success or failure, starts the next request before handling its
 * own answer. A 401 in any response handler refreshes the session and finishes the host activity.
 * For the picture, photo holds the bitmap being uploaded, and shouldImageLoad makes the next
 * reload skip once.
 */
package com.briderix.fragment

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.media.ExifInterface
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.briderix.R
import com.briderix.activity.LeaderBoardActivity
import com.briderix.activity.MyWatchListTabActivity
import com.briderix.activity.PopularStocksActivity
import com.briderix.activity.WebViewActivity
import com.briderix.adapter.BrowseAdapter
import com.briderix.adapter.LeaderBoardAdapter
import com.briderix.adapter.MyWatchListAdapter
import com.briderix.adapter.StockAdapter
import com.briderix.model.BrowseResponse
import com.briderix.model.ImageUploadResponse
import com.briderix.model.LeaderBoard
import com.briderix.model.LeaderBoardResponse
import com.briderix.model.MeResponse
import com.briderix.model.PortfolioSummaryResponse
import com.briderix.model.Stock
import com.briderix.model.StockResponse
import com.briderix.model.WatchListResponse
import com.briderix.model.WatchListStocks
import com.briderix.model.settings.SettingResponse
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.Progress
import com.briderix.utils.AppUtils
import com.briderix.utils.JsonUtil
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import com.briderix.utils.StoreUtils

import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.home_bottom_sheet.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lifecycle order matters here: onCreate reads the arguments, onViewCreated wires views and
 * listeners, and onStart reloads all data every time the fragment becomes visible again, including
 * on return from the camera, the gallery or any activity opened from the "see all" links.
 */
class HomeFragment : Fragment() {

    /**
     * Stays null until the user first taps an avatar with all permissions granted, and is replaced
     * on every later tap, so onActivityResult reaches it with a safe call.
     */
    private var homeBottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Both values are copied from the arguments bundle in onCreate, as packed there by
     * newInstance.
     */
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Bitmap waiting to be uploaded and shown as the avatar. onActivityResult sets it from the
     * camera thumbnail or from the gallery image after orientation correction, and
     * uploadImageToServer and setProfileImage read it.
     */
    private var photo: Bitmap? = null
    /**
     * Content URI of the last image picked from the gallery; it is kept so modifyImageOrientation
     * can reopen the same image to read its EXIF data.
     */
    private var uriGallery: Uri? = null
    /**
     * Assigned in initializeViews, so reading it before onViewCreated throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var homeScreenBannerImage: ImageView
    /**
     * Matched only in onRequestPermissionsResult, while the two codes below are matched only in
     * onActivityResult, so the values need to differ only within each of those two groups.
     */
    private var PERMISSIONS_REQUEST_CODE = 1
    private var CAMERA_REQUEST_CODE = 1589
    private var GALLERY_REQUEST_CODE = 1600
    /**
     * True means usersMeCall runs the full reload. initiateImageUpload sets it to false, and the
     * next usersMeCall then skips its reload and turns it back to true.
     */
    private var shouldImageLoad = true
    /**
     * While this is empty, tapping the banner does nothing; any other value is opened in
     * WebViewActivity.
     */
    var bannerLink = ""
    val progress = Progress.getInstance()
    /**
     * Filled in usersMeResponse from the currency mapping file; if no entry matches the stored
     * currency code it keeps its previous value, which starts out empty.
     */
    var currencySymbol: String = ""

    /**
     * newInstance packs both strings into the fragment's arguments bundle, which Android keeps
     * when the fragment is recreated, so onCreate can read them back after a configuration change.
     */
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"
        fun newInstance(param1: String, param2: String): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * setHasOptionsMenu(true) lets this fragment take part in the host activity's options menu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
        setHasOptionsMenu(true)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }


    /**
     * initializeViews runs first so the banner field and every list and click listener exist
     * before any data can arrive. A pull to refresh then reruns the whole request chain but,
     * unlike onStart, does not fetch the banner again. Without a connection it stops the spinner
     * at once and shows a message.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeViews(view)
        getFireBaseTokenId()
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (NetworkUtils.isConnected(activity!!)) {
                    usersMeCall()
                } else {
                    swipeRefreshLayout.isRefreshing = false
                    Snackbar.make(
                        coordinatorLayout,
                        getString(R.string.error_no_network),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        })
    }

    /**
     * Without a connection nothing is loaded and only a message is shown. With one, the banner and
     * the request chain start together. The true flag tells usersMeCall not to stop the refresh
     * spinner when it skips a reload after an upload, because that upload's own callback stops it.
     */
    override fun onStart() {
        super.onStart()
        if (NetworkUtils.isConnected(activity!!)) {
            getBannerImage()
            usersMeCall(true)
        } else {
            Snackbar.make(
                coordinatorLayout,
                getString(R.string.error_no_network),
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The local activity value is taken once, so the banner listener uses the activity that hosted
     * the fragment when the views were built.
     */
    private fun initializeViews(view: View) {
        val activity = activity!!
        homeScreenBannerImage = view.findViewById(R.id.home_screen_banner)
        homeScreenBannerImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (bannerLink != "") {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("BannerScreen", "banner")
                    intent.putExtra("page", "home")
                    intent.putExtra(
                        "link",
                        bannerLink
                    )
                    activity.startActivity(intent)
                }
            }
        })
        // All four lists scroll sideways. Fixed size tells RecyclerView that adapter changes do
        // not resize the list itself. Nested scrolling is turned off so a sideways list does not
        // take part in the scrolling of the screen around it.
        watchListRecyclerView.setHasFixedSize(true)
        watchListRecyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        watchListRecyclerView.isNestedScrollingEnabled = false
        exchangesRecyclerView.setHasFixedSize(true)
        exchangesRecyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        exchangesRecyclerView.isNestedScrollingEnabled = false
        leaderBoardRecyclerView.setHasFixedSize(true)
        leaderBoardRecyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        leaderBoardRecyclerView.isNestedScrollingEnabled = false
        popularStocksRecyclerView.setHasFixedSize(true)
        popularStocksRecyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        popularStocksRecyclerView.isNestedScrollingEnabled = false

        // The three "see all" links open the full screens for the watchlist, the leaderboard and
        // popular stocks; the response handlers below hide each link when its list comes back
        // empty.
        seeAllWatchList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@HomeFragment.activity!!.startActivity(Intent(this@HomeFragment.activity!!, MyWatchListTabActivity::class.java))
            }
        })

        seeAllLeaderBoard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@HomeFragment.activity!!.startActivity(Intent(this@HomeFragment.activity!!, LeaderBoardActivity::class.java))
            }
        })

        seeAllStocks.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@HomeFragment.activity!!.startActivity(Intent(this@HomeFragment.activity!!, PopularStocksActivity::class.java))
            }
        })

        // The placeholder and the profile picture start the same upload flow, so whichever of the
        // two is visible can be tapped.
        userImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                imageUploadPermissionCheck()
            }
        })

        profileImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                imageUploadPermissionCheck()
            }
        })
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. All three permissions are requested
     * again even when only one is missing. The fragment's own requestPermissions is used, so the
     * answer comes back to onRequestPermissionsResult below.
     */
    private fun imageUploadPermissionCheck() {
        val write_permission = ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val camera_permission =
            ActivityCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA)
        val read_permission = ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (write_permission == 0 && camera_permission == 0 && read_permission == 0) {
            imageUploadInitialization()
        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), PERMISSIONS_REQUEST_CODE
            )
        }
    }

    /**
     * A fresh copy of the bottom-sheet layout is inflated into the host activity's
     * coordinatorLayout on every call, and its behaviour replaces the stored one. The state test
     * therefore reads the new sheet's starting state. If that state is not expanded, the sheet is
     * opened and its two options are wired; otherwise it is collapsed.
     */
    private fun imageUploadInitialization() {
        val mLinearLayout: LinearLayout =
            layoutInflater.inflate(
                R.layout.home_bottom_sheet,
                this.activity!!.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
            ).findViewById(R.id.gallery_bottom_sheet)
        homeBottomSheetBehavior =
            BottomSheetBehavior.from<View>(mLinearLayout)
        if (homeBottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            homeBottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
            gallery_text_view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // ACTION_PICK on the external images collection returns the chosen image's
                    // content URI in the result intent's data, which onActivityResult reads.
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, GALLERY_REQUEST_CODE)
                }
            })
            camera_text_view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in
                    // the result extras under "data", so uploads taken this way are low
                    // resolution.
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(intent, CAMERA_REQUEST_CODE)
                }
            })
        } else {
            homeBottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    /**
     * Only RESULT_OK results for the two request codes are handled; a cancelled pick or capture
     * falls straight through to collapsing the sheet. Camera thumbnails are uploaded as they are,
     * while gallery images get their EXIF orientation applied first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            // The thumbnail is read from the "data" extra described where the camera intent is
            // built; it gets no orientation correction.
            photo = data!!.extras!!.get("data") as Bitmap
            initiateImageUpload()

        } else if (requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            uriGallery = data!!.data as Uri
            if (uriGallery != null) {
                // Cleared first so that a failed load leaves nothing to upload;
                // initiateImageUpload does nothing while photo is null.
                photo = null
                try {
                    // Loads the full-size image through the content resolver. Only
                    // FileNotFoundException is caught here; any other exception thrown while
                    // loading or rotating leaves this method.
                    val bitmap = MediaStore.Images.Media.getBitmap(activity!!.contentResolver, uriGallery) as Bitmap
                    photo = modifyImageOrientation(bitmap, uriGallery!!)
                    initiateImageUpload()
                } catch (e: FileNotFoundException) {
                    Snackbar.make(coordinatorLayout, "File not found", Snackbar.LENGTH_LONG).show()
                    e.printStackTrace()
                }
            }
        }
        // The picker sheet is collapsed after every result, including cancelled ones. A fragment
        // recreated while the camera or gallery was open has no sheet to collapse.
        homeBottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }


    // Rotates or flips the bitmap according to the EXIF orientation of the picked image
    private fun modifyImageOrientation(
        bitmap: Bitmap,
        imageUri: Uri
    ): Bitmap {
        // The stream is opened only to read the EXIF header and is closed in the finally block
        // whether reading succeeded or not; a failure while closing is only logged.
        var inputStream: InputStream? = null
        var ei: ExifInterface? = null
        try {
            inputStream = activity!!.contentResolver.openInputStream(imageUri)
            ei = ExifInterface(inputStream!!)
        } catch (e: Exception) {
            Log.v("HomeFragment", "image error")
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.v("HomeFragment", "inputStream close failed")
                }

            }
        }

        // A missing orientation tag counts as ORIENTATION_NORMAL, so the original bitmap is
        // returned unchanged.
        val orientation = ei!!.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )

        // For example, ORIENTATION_ROTATE_90 turns a 4000×3000 photo clockwise into a 3000×4000
        // bitmap. Transpose, transverse and unknown values take the else branch and come back
        // unchanged.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotate(bitmap, 90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotate(bitmap, 180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotate(bitmap, 270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flip(bitmap, true, false)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> flip(bitmap, false, true)
            else -> bitmap
        }
    }

    /**
     * Shows the bitmap that was just uploaded, without downloading it again. The initials and the
     * placeholder are hidden so only the new picture shows.
     */
    private fun setProfileImage() {
        userImageView.visibility = View.GONE
        letterFromNameView.visibility = View.GONE
        profileImageView.visibility = View.VISIBLE
        profileImageView.setImageBitmap(photo)
    }

    /**
     * createBitmap sizes the result to the rotated bounds, so a 90 or 270 degree turn swaps width
     * and height. The final true applies filtering for smoother edges.
     */
    private fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * A scale of -1 mirrors that axis: horizontal=true and vertical=false give preScale(-1, 1).
     * createBitmap moves the mirrored pixels back into positive coordinates, so the output has the
     * same size as the input.
     */
    private fun flip(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix()
        matrix.preScale((if (horizontal) -1 else 1).toFloat(), (if (vertical) -1 else 1).toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * The spinner is started here, and every path below, including the no-photo case and both
     * callbacks, stops it again. The bitmap is compressed to JPEG at quality 50 and written to the
     * fixed cache file "imageFile". FileOutputStream truncates that file, so each upload replaces
     * the last one, and createNewFile only returns false when the file already exists. The part is
     * sent under the form field "pic" with the file name "imageFile.jpeg".
     */
    private fun uploadImageToServer(context: Context) {
        swipeRefreshLayout.isRefreshing = true
        if (photo!= null) {
            val file = File(context.cacheDir, "imageFile")
            file.createNewFile()
            val bos = ByteArrayOutputStream()
            photo!!.compress(Bitmap.CompressFormat.JPEG, 50, bos)
            val bitmapData = bos.toByteArray()
            val fos = FileOutputStream(file)
            fos.write(bitmapData)
            fos.flush()
            fos.close()
            val reqFile = RequestBody.create(MediaType.parse("image/*"), file)
            val body = MultipartBody.Part.createFormData("pic", file.name + ".jpeg", reqFile)
            LogUtil.v("Body" + body.body().toString())
            LogUtil.v("Header" + body.headers())
            // A new client and service are built for each upload, as the other request methods in
            // this fragment also do.
            val retrofitClient = RetrofitClient2(context).client
            val endPoints = retrofitClient!!.create(EndPoints::class.java)
            val call = endPoints.imageUpload(body)
            call.enqueue(object : Callback<ImageUploadResponse> {
                override fun onResponse(
                    call: Call<ImageUploadResponse>?,
                    response: Response<ImageUploadResponse>?
                ) {
                    // The views are gone if the user has left the screen meanwhile; the catch
                    // then drops the rest, after a new image name is stored.
                    try {
                        if (response!!.isSuccessful) {
                            val uploadResponse = response.body()!!
                            // The status code inside the body is checked separately from the
                            // HTTP code. On 200 with non-empty data, data is stored as the new
                            // "userImage" and the local bitmap is shown without fetching it again.
                            // Any other answer reports the upload as failed.
                            if (uploadResponse.status!!.code == HttpURLConnection.HTTP_OK) {
                                if (!uploadResponse.data.isNullOrEmpty()) {
                                    StoreUtils.set(context, "userImage", uploadResponse.data!!)
                                    setProfileImage()
                                    swipeRefreshLayout.isRefreshing = false
                                    Toast.makeText(context, "Upload successful", Toast.LENGTH_LONG)
                                        .show()
                                } else {
                                    swipeRefreshLayout.isRefreshing = false
                                    Toast.makeText(context, "Upload failed", Toast.LENGTH_LONG).show()
                                }
                            } else {
                                swipeRefreshLayout.isRefreshing = false
                                Toast.makeText(context, "Upload failed", Toast.LENGTH_LONG).show()

                            }
                        } else {
                            // A non-2xx HTTP status is shown as a Snackbar, while a body-level
                            // failure inside a 2xx answer is shown as a Toast.
                            swipeRefreshLayout.isRefreshing = false
                            Snackbar.make(coordinatorLayout, "Upload failed", Snackbar.LENGTH_LONG)
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Runs for network or conversion errors where no HTTP answer was read; touching
                // the views is wrapped because they may no longer exist.
                override fun onFailure(call: Call<ImageUploadResponse>?, t: Throwable?) {
                    LogUtil.d("onFailure() " + t!!.localizedMessage)

                    try {
                        swipeRefreshLayout.isRefreshing = false
                        Snackbar.make(coordinatorLayout, "Upload failed", Snackbar.LENGTH_LONG).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
            // Reached only when photo is null; the spinner started at the top is stopped again.
            swipeRefreshLayout.isRefreshing = false
            LogUtil.v("No image found to upload")
        }
    }

    /**
     * The flag is lowered before the request is sent, so the next usersMeCall skips its reload
     * once instead of reloading the avatar while the upload runs.
     */
    private fun initiateImageUpload() {
        if (photo != null) {
            shouldImageLoad = false
            uploadImageToServer(activity!!)
        }
    }

    /**
     * The three results follow the order of the request array: write, camera, read. An empty
     * array, which Android sends when the request is interrupted, counts as a denial, and the size
     * check stops any indexing in that case. For example [0, -1, 0] shows "Permission denied"
     * because the camera is refused.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.size <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) Toast.makeText(
                context!!,
                "Permission denied",
                Toast.LENGTH_LONG
            ).show() else imageUploadInitialization()
        }
    }

    /**
     * The three colours are spread evenly from top to bottom, so the level colour at the top fades
     * to black by the middle and the lower half stays black. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun addGradientView(bgColor: String) {
        val gd = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.parseColor(bgColor), Color.BLACK, Color.BLACK)
        )
        gd.cornerRadius = 0f
        coordinatorLayout.setBackground(gd)
    }

    /**
     * Asks for the banner of the "home" page. The answer goes to HomeFragmentBannerCallback, which
     * is given this fragment and the context captured before the request was sent.
     */
    private fun getBannerImage() {
        val ctx = context!!
        val retrofitClient = RetrofitClient2(activity!!).client
        val service = retrofitClient!!.create(EndPoints::class.java)
        val call = service.getBanner("home")
        call.enqueue(HomeFragmentBannerCallback(this@HomeFragment, ctx))
    }


    /**
     * The spinner and its colours are set before any request. The settings request starts from a
     * Runnable on AsyncTask's shared background executor and runs apart from the chain. The
     * user-info request then starts the chain. When shouldImageLoad is false nothing is requested,
     * and the spinner is stopped only for a swipe refresh.
     */
    private fun usersMeCall(calledFromOnStart: Boolean = false) {
        if (shouldImageLoad) {
            swipeRefreshLayout.isRefreshing = true

            swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor("#B42D1C"),
                Color.parseColor("#1361C3"),
                Color.parseColor("#A72E9F")
            );
            AsyncTask.execute(object : Runnable {
                override fun run() {
                    try {
                        if (NetworkUtils.isConnected(activity!!)) {
                            settingsCall()
                        } else {
                            Snackbar.make(
                                coordinatorLayout,
                                getString(R.string.error_no_network),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            LogUtil.d("*** usersMeCall() ***")
            // Captured once here, so usersMeResponse receives the activity that hosted the
            // fragment when the request started.
            val hostActivity = activity!!
            val retrofitClient = RetrofitClient2(activity!!).client
            val endPoints = retrofitClient!!.create(EndPoints::class.java)
            val call = endPoints.userInfo()
            // In both callbacks the next step, portfolioCall, starts before this answer is
            // handled, so a failing or throwing user-info step still lets the rest of the home
            // screen load.
            call.enqueue(object : Callback<MeResponse> {

                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onResponse(call: Call<MeResponse>?, response: Response<MeResponse>?) {
                    LogUtil.d("onResponse ()")
                    try {
                        if (NetworkUtils.isConnected(activity!!)) {
                            portfolioCall()
                        } else {
                            Snackbar.make(
                                coordinatorLayout,
                                getString(R.string.error_no_network),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                        usersMeResponse(hostActivity, response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Only the chain continues here; the avatar and name stay as they were, and
                // nothing shown here stops the spinner.
                override fun onFailure(call: Call<MeResponse>?, t: Throwable?) {
                    LogUtil.d("onFailure() " + t!!.localizedMessage)
                    try {
                        if (NetworkUtils.isConnected(activity!!)) {
                            portfolioCall()
                        } else {
                            Snackbar.make(
                                coordinatorLayout,
                                getString(R.string.error_no_network),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
            // An image upload is in progress: skip this reload once
            shouldImageLoad = !shouldImageLoad
            if (!calledFromOnStart)
                swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Only an HTTP 200 with non-null data updates anything. Any other 2xx is ignored, 400 is only
     * logged, 401 also calls refreshApp, and other codes are ignored. Null firstName, lastName,
     * level or colorCode throw, and the caller catches the exception. Values stored before the
     * throw stay stored.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun usersMeResponse(context: Context, response: Response<MeResponse>?) {
        if (response!!.isSuccessful) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                LogUtil.d(
                    "RAW ==  " + response.raw() +
                            "\nResponse BODY == " + Gson().toJson(response.body())
                )
                val userMeResponse = response.body()!!
                if (userMeResponse.data != null) {
                    // For example firstName "Ada" and lastName "Lee" give "Ada Lee", which is both
                    // stored and shown, and from which AppUtils derives the initials.
                    val fullName =
                        userMeResponse.data!!.firstName!! + " " + userMeResponse.data!!.lastName!!
                    StoreUtils.set(context, "userFullName", fullName)
                    // A null profileImage is stored as an empty string, so the stored "userImage"
                    // value is never null.
                    StoreUtils.set(context, "userImage", userMeResponse.data!!.profileImage ?: "")
                    StoreUtils.set(context, "userLevel", userMeResponse.data!!.level!!)
                    // The URL is a fixed prefix followed by the image name. A null or empty name
                    // never reaches Glide, because the initials branch below handles it.
                    val imageUrl =
                        "https://media.example/profile-images/" + userMeResponse.data!!.profileImage
                    val colorCode = userMeResponse.data!!.colorCode
                    StoreUtils.set(context, "userColorCode", colorCode!!)

                    // The stored currency code defaults to "INR". Every entry of the bundled
                    // mapping file is scanned, so if several entries share the code, the last one
                    // decides the symbol, which is then also stored as "currencySymbol".
                    val currencyCode = StoreUtils.get(activity!!, "currency", "INR") as String
                    val jsonFileString =
                        JsonUtil.parseFileToString(activity!!, "mappingsFile.json")

                    val mCurrencyData = JsonUtil.getCurrencyData(jsonFileString)
                    for (i in 0 until mCurrencyData.size) {
                        if (currencyCode == mCurrencyData[i].code) {
                            currencySymbol = mCurrencyData[i].symbol_native!!
                            StoreUtils.set(activity!!, "currencySymbol", currencySymbol)
                        }
                    }
                    currencyTextView.text = currencySymbol
                    // With no image the initials are shown on the placeholder, tinted with the
                    // user's colour code, and the spinner stops here; otherwise it stops in one of
                    // the Glide callbacks below.
                    if (userMeResponse.data!!.profileImage.isNullOrEmpty()) {
                        letterFromNameView.visibility = View.VISIBLE
                        letterFromNameView.text = AppUtils.getLettersFromName(fullName)
                        profileImageView.visibility = View.GONE
                        userImageView.visibility = View.VISIBLE
                        userImageView.backgroundTintList =
                            ColorStateList.valueOf(Color.parseColor(colorCode))
                        swipeRefreshLayout.isRefreshing = false
                    } else {
                        profileImageView.visibility = View.VISIBLE
                        userImageView.visibility = View.GONE
                        // Disk and memory caching are both turned off, so each reload downloads
                        // the picture again. That way a newly uploaded picture shows up under an
                        // unchanged name.
                        Glide.with(context)
                            .load(imageUrl)
                            .listener(
                                object : RequestListener<Drawable> {
                                    // A failed download falls back to the same initials view as a
                                    // user with no image. The wrapping try keeps a detached view
                                    // from crashing the image loader's callback.
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        try {
                                            letterFromNameView.visibility = View.VISIBLE
                                            profileImageView.visibility = View.GONE
                                            letterFromNameView.text =
                                                AppUtils.getLettersFromName(fullName)
                                            userImageView.visibility = View.VISIBLE
                                            userImageView.backgroundTintList = ColorStateList.valueOf(
                                                Color.parseColor(
                                                    colorCode
                                                )
                                            )
                                            LogUtil.d(
                                                "Name : " + AppUtils.getLettersFromName(
                                                    fullName
                                                )
                                            )
                                            swipeRefreshLayout.isRefreshing = false
                                        }
                                        catch (e: Exception){
                                            e.printStackTrace()
                                        }

                                        // Returning false lets Glide go on with its own handling
                                        // of the target, such as setting an error drawable, after
                                        // this listener has run.
                                        return false
                                    }

                                    // Shows the picture and hides the fallbacks that a previous
                                    // failed load may have left visible.
                                    override fun onResourceReady(
                                        resource: Drawable?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        LogUtil.d("OnResourceReady")
                                        try {
                                            userImageView.visibility = View.GONE
                                            letterFromNameView.visibility = View.GONE
                                            profileImageView.visibility = View.VISIBLE
                                            swipeRefreshLayout.isRefreshing = false
                                        }
                                        catch (e: Exception){
                                            e.printStackTrace()
                                        }

                                        return false
                                    }
                                })
                            .apply(
                                RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                            )
                            .into(profileImageView)
                    }
                    userNameView.text = fullName
                    // The level is turned into an Int once. That Int picks the background gradient
                    // colour, the level badge image and the level label, all through AppUtils.
                    val level = userMeResponse.data!!.level!!.toInt()
                    addGradientView(AppUtils.getHomeBGColor(level))
                    AppUtils.loadImages(
                        activity!!,
                        AppUtils.getLevelUrl(level),
                        userLevelImageView
                    )
                    userLevelView.text = AppUtils.getLevelType(level)
                }
            }
        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            LogUtil.d("MeResponse : " + Gson().toJson(response.errorBody()!!.string()))
        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            LogUtil.d("MeResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }
    }

    /**
     * Second step of the chain: on either callback, and when a connection is present, it starts
     * the watchlist request before handling its own answer.
     */
    private fun portfolioCall() {
        LogUtil.d("*** portfolioCall() ***")
        val context = activity!!
        val retrofitClient = RetrofitClient2(context).client
        val endPoints = retrofitClient!!.create(EndPoints::class.java)
        val call = endPoints.portfolioSummary()
        call.enqueue(object : Callback<PortfolioSummaryResponse> {
            override fun onResponse(
                call: Call<PortfolioSummaryResponse>?,
                response: Response<PortfolioSummaryResponse>?
            ) {
                LogUtil.d("onResponse ()")
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        myWatchListCall()
                    } else {
                        Snackbar.make(
                            coordinatorLayout,
                            getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    portfolioResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<PortfolioSummaryResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        myWatchListCall()
                    } else {
                        Snackbar.make(
                            coordinatorLayout,
                            getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Only an HTTP 200 with non-null data fills the figures, but any 2xx answer makes
     * profileLayout visible. A null portfolio or rounded details throws, and the caller catches
     * the exception.
     */
    private fun portfolioResponse(response: Response<PortfolioSummaryResponse>?) {
        if (response!!.isSuccessful) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                LogUtil.d(
                    "RAW ==  " + response.raw() +
                            "\nResponse BODY == " + Gson().toJson(response.body())
                )
                val portfolioSummaryResponse = response.body()!!
                if (portfolioSummaryResponse.data != null) {

                    // The balance is parsed to a double, rounded and formatted with US digit
                    // grouping, then two spaces are appended: 1234567.6 becomes "1,234,568  ". The
                    // view then reads the stored text back, with "N/A" if nothing is stored.
                    StoreUtils.set(
                        context!!,
                        "portFolioBalance",
                        NumberFormat.getNumberInstance(Locale.US).format(
                            Math.round(portfolioSummaryResponse.data!!.portfolio!!.roundedPrtDetails!!.portFolioBalance.toDouble())
                        ).toString() + "  "
                    )

                    portFolioBalanceView.text =
                        StoreUtils.get(context!!, "portFolioBalance", "N/A") as String
                    val roundedOverallGain =
                        portfolioSummaryResponse.data!!.portfolio!!.roundedOverallGain
                    // The gain is shown as given with a percent sign, for example 12.5 gives
                    // "12.5%". The same value picks the arrow text and the background of
                    // changeView.
                    val change = "$roundedOverallGain%"
                    StoreUtils.set(
                        context!!,
                        "roundedOverallGain",
                        portfolioSummaryResponse.data!!.portfolio!!.roundedOverallGain.toString()
                    )
                    roundedOverallGainView.text = change
                    changeView.text = AppUtils.getChangeArrow(activity!!, roundedOverallGain)
                    changeView.setBackgroundResource(AppUtils.getChangeBGIcon(roundedOverallGain))

                    // Cash and stock value are rounded to whole numbers and grouped in US style,
                    // so 2500.49 shows as "2,500". The unrounded cash is also stored as a Float
                    // under "keyPortfolioBalance".
                    val availCash = NumberFormat.getNumberInstance(Locale.US).format(
                        Math.round(portfolioSummaryResponse.data!!.portfolio!!.availCash)
                    )

                    val stockValue =
                        NumberFormat.getNumberInstance(Locale.US).format(
                            Math.round(portfolioSummaryResponse.data!!.portfolio!!.roundedPrtDetails!!.stockValue)
                        )

                    virtualCashView.text = availCash
                    StoreUtils.set(
                        activity!!,
                        "keyPortfolioBalance",
                        portfolioSummaryResponse.data!!.portfolio!!.availCash.toFloat()
                    )
                    stockValueView.text = stockValue

                }
            }
            profileLayout.visibility = View.VISIBLE
        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            LogUtil.d("PortfolioSummaryResponse : " + Gson().toJson(response.errorBody()!!.string()))

        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            LogUtil.d("PortfolioSummaryResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }
    }

    /**
     * Third step of the chain: either callback starts the exchanges request, when a connection is
     * present, before handling the watchlist answer.
     */
    private fun myWatchListCall() {
        LogUtil.d("*** myWatchListCall() ***")
        val context = activity!!
        val retrofitClient = RetrofitClient2(context).client
        val endPoints = retrofitClient!!.create(EndPoints::class.java)
        val call = endPoints.myWatchList()
        call.enqueue(object : Callback<WatchListResponse> {
            override fun onResponse(
                call: Call<WatchListResponse>?,
                response: Response<WatchListResponse>?
            ) {
                LogUtil.d("onResponse ()")
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        browseExchangesCall()
                    } else {
                        Snackbar.make(
                            coordinatorLayout,
                            getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    myWatchListResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<WatchListResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        browseExchangesCall()
                    } else {
                        Snackbar.make(
                            coordinatorLayout,
                            getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Only an HTTP 200 is shown. A 400 is only logged, a 401 also calls refreshApp, and other
     * codes leave the list as it was.
     */
    private fun myWatchListResponse(response: Response<WatchListResponse>?) {
        if (response!!.isSuccessful) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                LogUtil.d(
                    "RAW ==  " + response.raw() +
                            "\nResponse BODY == " + Gson().toJson(response.body())
                )
                val list = ArrayList<WatchListStocks>()
                val watchListResponse = response.body()!!
                // Shows at most the first five stocks: with 8 entries, indices 0 to 4 are shown;
                // with 3 entries, all 3 are shown. An empty list hides "see all", shows the empty
                // message and removes the adapter; a later non-empty list shows "see all" again and
                // hides the message. A null list throws, and the exception is caught in the
                // callback.
                if (watchListResponse.data!!.stocks!!.isNotEmpty()) {
                    if (watchListResponse.data!!.stocks!!.size >= 5) {
                        for (i in 0..4) {
                            list.add(watchListResponse.data!!.stocks!![i])
                        }
                    } else if (watchListResponse.data!!.stocks!!.size <= 4) {
                        for (i in 0 until watchListResponse.data!!.stocks!!.size) {
                            list.add(watchListResponse.data!!.stocks!![i])
                        }
                    }
                    // Every reload builds a new adapter over the new list instead of updating the
                    // old one.
                    val myWatchListAdapter = MyWatchListAdapter(context, list)
                    watchListRecyclerView.adapter = myWatchListAdapter
                    seeAllWatchList.visibility = View.VISIBLE
                    watchlistEmptyView.visibility = View.GONE
                } else {
                    seeAllWatchList.visibility = View.GONE
                    watchlistEmptyView.visibility = View.VISIBLE
                    watchlistEmptyView.text = getString(R.string.empty_my_watchlist)
                    watchListRecyclerView.adapter = null
                }
            }
        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            LogUtil.d("WatchListResponse : " + Gson().toJson(response.errorBody()!!.string()))

        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            LogUtil.d("WatchListResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }
    }

    /**
     * Fourth step of the chain: either callback starts the global leaderboard request, when a
     * connection is present, before handling the exchanges answer.
     */
    private fun browseExchangesCall() {
        LogUtil.d("*** browseExchangesCall() ***")
        val context = activity!!
        val retrofitClient = RetrofitClient2(context).client
        val endPoints = retrofitClient!!.create(EndPoints::class.java)
        val call = endPoints.browseExchanges()
        call.enqueue(object : Callback<BrowseResponse> {

            override fun onResponse(
                call: Call<BrowseResponse>?,
                response: Response<BrowseResponse>?
            ) {
                LogUtil.d("onResponse ()")
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        globalLeaderBoardCall()
                    } else {
                        Snackbar.make(
                            coordinatorLayout,
                            getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    browseExchangeResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<BrowseResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        globalLeaderBoardCall()
                    } else {
                        Snackbar.make(
                            coordinatorLayout,
                            getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Unlike the other lists, the exchanges list is shown in full with no five-item cap, and it
     * has no "see all" link to toggle. A null data list throws, and the caller catches the
     * exception.
     */
    private fun browseExchangeResponse(response: Response<BrowseResponse>?) {
        if (response!!.isSuccessful) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                LogUtil.d(
                    "RAW ==  " + response.raw() +
                            "\nResponse BODY == " + Gson().toJson(response.body())
                )
                val browseResponse = response.body()!!

                if (browseResponse.data!!.isNotEmpty()) {
                    val browseAdapter = BrowseAdapter(context, browseResponse.data!!)
                    exchangesRecyclerView.adapter = browseAdapter
                    browseEmptyView.visibility = View.GONE
                } else {
                    // On an empty list the old adapter is removed, so rows from an earlier load do
                    // not stay on screen under the empty message.
                    browseEmptyView.visibility = View.VISIBLE
                    browseEmptyView.text = getString(R.string.empty_browse_list)
                    exchangesRecyclerView.adapter = null
                }

            }
        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            LogUtil.d("BrowseResponse : " + Gson().toJson(response.errorBody()!!.string()))

        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            LogUtil.d("BrowseResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }
    }

    /**
     * Fifth step of the chain: either callback starts the popular stocks request, when a
     * connection is present, before handling the leaderboard answer.
     */
    private fun globalLeaderBoardCall() {
        LogUtil.d("*** globalLeaderBoardCall() ***")
        val context = activity!!
        val retrofitClient = RetrofitClient2(context).client
        val endPoints = retrofitClient!!.create(EndPoints::class.java)
        val call = endPoints.globleLeaderboard()
        call.enqueue(object : Callback<LeaderBoardResponse> {

            override fun onResponse(
                call: Call<LeaderBoardResponse>?,
                response: Response<LeaderBoardResponse>?
            ) {
                LogUtil.d("onResponse ()")
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        popularStocksCall()
                    } else {
                        Snackbar.make(
                            coordinatorLayout,
                            getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    globalLeaderBoardResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<LeaderBoardResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                try {
                    if (NetworkUtils.isConnected(activity!!)) {
                        popularStocksCall()
                    } else {
                        Snackbar.make(
                            coordinatorLayout,
                            getString(R.string.error_no_network),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun globalLeaderBoardResponse(response: Response<LeaderBoardResponse>?) {
        if (response!!.isSuccessful) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                LogUtil.d(
                    "RAW ==  " + response.raw() +
                            "\nResponse BODY == " + Gson().toJson(response.body())
                )

                val list = ArrayList<LeaderBoard>()
                val leaderBoardResponse = response.body()!!
                // As with the watchlist, only the first five entries are shown; with 2 entries
                // both are shown, and the "see all" link appears whenever the list is non-empty.
                if (leaderBoardResponse.data!!.isNotEmpty()) {
                    if (leaderBoardResponse.data!!.size >= 5) {
                        for (i in 0..4) {
                            list.add(leaderBoardResponse.data!![i])
                        }
                    } else if (leaderBoardResponse.data!!.size <= 4) {
                        for (i in 0 until leaderBoardResponse.data!!.size) {
                            list.add(leaderBoardResponse.data!![i])
                        }
                    }

                    val leaderBoardAdapter = LeaderBoardAdapter(context, list, true)
                    leaderBoardRecyclerView.adapter = leaderBoardAdapter
                    seeAllLeaderBoard.visibility = View.VISIBLE
                    leaderBoardEmptyView.visibility = View.GONE
                } else {
                    // An empty leaderboard hides the link, shows the empty message and removes the
                    // adapter so earlier rows disappear.
                    seeAllLeaderBoard.visibility = View.GONE
                    leaderBoardEmptyView.visibility = View.VISIBLE
                    leaderBoardEmptyView.text = getString(R.string.empty_leader_board)
                    leaderBoardRecyclerView.adapter = null
                }
            }
        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            LogUtil.d("LeaderBoardResponse : " + Gson().toJson(response.errorBody()!!.string()))

        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            LogUtil.d("LeaderBoardResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }
    }

    /**
     * Last step of the chain: neither callback starts another request, and a failure is only
     * logged.
     */
    private fun popularStocksCall() {
        LogUtil.d("*** popularStocksCall() ***")
        val context = activity!!
        val retrofitClient = RetrofitClient2(context).client
        val endPoints = retrofitClient!!.create(EndPoints::class.java)
        val call = endPoints.popularStocks()
        call.enqueue(object : Callback<StockResponse> {
            override fun onResponse(call: Call<StockResponse>?, response: Response<StockResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    popularStocksResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<StockResponse>?, t: Throwable?) {
                try {
                    LogUtil.d("onFailure() " + t!!.localizedMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun popularStocksResponse(response: Response<StockResponse>?) {
        if (response!!.isSuccessful) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                LogUtil.d(
                    "RAW ==  " + response.raw() +
                            "\nResponse BODY == " + Gson().toJson(response.body())
                )

                val list = ArrayList<Stock>()
                val stockResponse = response.body()!!
                // The first five stocks are shown; with 7 stocks, indices 0 to 4 are shown. An
                // empty list hides the link, shows the empty message and removes the adapter. A
                // null list throws, and the caller catches the exception.
                if (stockResponse.data!!.isNotEmpty()) {
                    if (stockResponse.data!!.size >= 5) {
                        for (i in 0..4) {
                            list.add(stockResponse.data!![i])
                        }
                    } else if (stockResponse.data!!.size <= 4) {
                        for (i in 0 until stockResponse.data!!.size) {
                            list.add(stockResponse.data!![i])
                        }
                    }

                    val stockAdapter = StockAdapter(context, list)
                    popularStocksRecyclerView.adapter = stockAdapter
                    seeAllStocks.visibility = View.VISIBLE
                    popularStocksEmptyView.visibility = View.GONE
                } else {
                    seeAllStocks.visibility = View.GONE
                    popularStocksEmptyView.visibility = View.VISIBLE
                    popularStocksEmptyView.text = getString(R.string.empty_stocks_list)
                    popularStocksRecyclerView.adapter = null
                }
            }
        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))

        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }
    }

    /**
     * Sent from the background Runnable in usersMeCall. enqueue returns at once, and the answer is
     * handled in settingsResponse, apart from the request chain.
     */
    private fun settingsCall() {
        LogUtil.d("*** marketsCall() ***")
        val activity = activity!!
        val retrofitClient = RetrofitClient2(activity).client
        val endPoints = retrofitClient!!.create(EndPoints::class.java)
        val call = endPoints.settings()
        call.enqueue(object : Callback<SettingResponse> {
            override fun onResponse(
                call: Call<SettingResponse>?,
                response: Response<SettingResponse>?
            ) {
                LogUtil.d("onResponse ()")
                try {
                    settingsResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<SettingResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
            }
        })
    }

    /**
     * The four values are stored in a fixed order: plan type, plan name, banner image, banner
     * link. Every step on the way is asserted non-null, so if bannerSettings is missing, the two
     * plan values are already stored when the exception is thrown and caught by the callback.
     */
    private fun settingsResponse(response: Response<SettingResponse>?) {
        if (response!!.isSuccessful) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                LogUtil.d(
                    "RAW ==  " + response.raw() +
                            "\nResponse BODY == " + Gson().toJson(response.body())
                )
                val settingResponse = response.body()!!
                val s = settingResponse.data!!
                StoreUtils.set(
                    activity!!,
                    "keyPlanType",
                    s.subscription!!.plan!!.planType!!
                )
                StoreUtils.set(
                    activity!!,
                    "keyPlanTypeName",
                    s.subscription!!.plan!!.name!!
                )
                StoreUtils.set(
                    activity!!,
                    "keyBannerImage",
                    s.bannerSettings!!.android!!.menuBanner!!.image!!
                )
                StoreUtils.set(
                    activity!!,
                    "keyBannerLink",
                    s.bannerSettings!!.android!!.menuBanner!!.url!!
                )

            }
        } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))

        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            LogUtil.d("StockResponse : " + Gson().toJson(response.errorBody()!!.string()))
            refreshApp()
        }
    }

    /**
     * Reached from every response handler on a 401. It refreshes the session through AppUtils,
     * then finishes the host activity, which also removes this fragment.
     */
    private fun refreshApp() {
        AppUtils.refreshTheSession(activity!!)
        activity!!.finish()
    }

    /**
     * Only calls the superclass; no state of this fragment is cleared when its view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The instance-ID lookup finishes later and its result goes to HomeFragmentTokenListener. The
     * try only catches exceptions thrown while the lookup is being started.
     */
    private fun getFireBaseTokenId() {
        try {
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(HomeFragmentTokenListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
