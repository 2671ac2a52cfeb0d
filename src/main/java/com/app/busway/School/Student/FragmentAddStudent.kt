/*
 * Shows a bottom sheet form that creates a new student account or, when opened with edit
 * arguments, loads an existing student and sends an update. onCreateView reads the token and
 * language, reads the "ID" and "Is_Edit" arguments, starts the details request in edit mode, fills
 * the group spinner from cached JSON and wires the add button. That button runs validation(),
 * Base64-encodes any picked photo and calls Create_User or users_edit, which post form fields
 * through Retrofit. Selected IDs, the picked bitmap and the edit flag live in fields shared
 * between the spinner listeners, the image picker result and the network callbacks.
 */
package com.app.busway.School.Student

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.app.busway.School.Adapter.StudentAdapter
import com.app.busway.School.MainActivity
import com.app.busway.School.Model.DetailsStudentModel
import com.app.busway.School.Model.LoginModels.CodesModel
import com.app.busway.School.Model.LoginModels.StatusModel
import com.app.busway.School.R
import com.app.busway.School.Rest.ApiClient
import com.app.busway.School.Rest.ApiInterface
import com.app.busway.School.Rest.LocaleHelper
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bottom sheet fragment whose fields are filled in onCreateView and later read by asynchronous
 * callbacks and the image picker result.
 */
class FragmentAddStudent : SuperBottomSheetFragment() {
    lateinit var img: CircleImageView

    lateinit var username: EditText
    lateinit var username_ar: EditText
    lateinit var username_en: EditText
    lateinit var email: EditText
    lateinit var mobile: EditText
    @JvmField
    var address: EditText? = null
    lateinit var password: ShowHidePasswordEditText
    lateinit var group: Spinner
    @JvmField
    var city: Spinner? = null

    /**
     * City ID last chosen in the city spinner or loaded from student details; requests send
     * getCity() from preferences instead.
     */
    var select_city:Int=0
    /**
     * Group ID sent with create and update; set by the group spinner listener or by
     * DetailsStudent, and 0 until one of them runs.
     */
    var select_group:Int=0

    lateinit var dialog: ProgressDialog
    /**
     * Auth token read from the "user" preferences and passed as the first argument of every API
     * call here.
     */
    lateinit var Token: String
    lateinit var Lang: String
    /**
     * Resized photo from the picker; null until an image is chosen, which makes BitMapToString
     * return "" and no photo is sent.
     */
    var list_photos: Bitmap? = null
    private var mPath1: List<String>? = null
    /**
     * Parallel to the spinner's name array: index i holds the ID whose name sits at position i.
     */
    lateinit var itemsIDCity: IntArray
    lateinit var itemsIDGroups: IntArray

    lateinit var ID:String

    /**
     * True only when the "Is_Edit" argument is true; switches the button label, the request type
     * and which sheet gets dismissed.
     */
    var Is_Edit=false

    /**
     * Request code passed to Pix and checked again in onActivityResult to recognise the picker's
     * result.
     */
    private val PICK_IMAGE_REQUEST = 1001
    /**
     * Paths passed to Pix as preselected and skipped in onActivityResult; nothing in this class
     * adds to the list.
     */
    var returnValue = ArrayList<String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Applies the saved language before any layout or string lookup, so that inflated text and
        // getString calls use that locale.
        LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context))
        // Installs a global ViewPump with the Calligraphy interceptor, so views inflated after
        // this point get the default Cairo font.
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
                    )
                )
                .build()
        )
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView: View = inflater.inflate(R.layout.fragment_add_student_sheet, container, false)
        // A missing token becomes "", so requests still go out without one.
        Token = context!!.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "") ?: ""
        Lang = LocaleHelper.getLanguage(context)

        val add_btn: AppCompatButton  = rootView.findViewById(R.id.AddBTN)
        add_btn!!.setText(resources.getString(R.string.add_new_user))

        // One indeterminate spinner dialog shared by all requests; it is shown on submit and
        // dismissed by every callback.
        dialog = ProgressDialog(activity)
        dialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog!!.setMessage(getString(R.string.plz_wait))
        dialog!!.isIndeterminate = true
        dialog!!.setCanceledOnTouchOutside(false)

        // Any failure while reading the arguments is swallowed, leaving the sheet in create mode;
        // a missing "ID" becomes "".
        try {
            val bundle: Bundle? = arguments
            if (bundle != null) {
                ID = bundle.getString("ID", "")
                Is_Edit = bundle.getBoolean("Is_Edit", false)
                if (Is_Edit){
                    add_btn!!.setText(resources.getString(R.string.edit))
                    // Runs before the views below are found, which works because Retrofit on
                    // Android delivers the callback on the main thread, after onCreateView has
                    // returned and the lateinit views and itemsIDGroups are set.
                    DetailsStudent(ID)
                }
            }
        }catch (e:Exception){
        }


        username = rootView.findViewById(R.id.username)
        username_ar = rootView.findViewById(R.id.username_ar)
        username_en = rootView.findViewById(R.id.username_en)
        email = rootView.findViewById(R.id.email)
        mobile = rootView.findViewById(R.id.mobile)
        password = rootView.findViewById(R.id.password)


        img = rootView.findViewById(R.id.img_profile)
        img.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                pickImage()
            }

        })


        group = rootView.findViewById(R.id.group)
        // Fills itemsIDGroups synchronously, so DetailsStudent's callback can later match a group
        // ID to a spinner position.
        GetGroups(group)


        add_btn!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Nothing is sent unless every required field passes; the dialog is shown only
                // after that check.
                if (validation()){
                    dialog.show()
                    var list_photos_txt: String? = ""

                    // BitMapToString turns a null bitmap into "", so with no picked photo
                    // list_photos_txt stays "" and an empty photo field is sent.
                    if (!BitMapToString(list_photos).equals("")) {
                        list_photos_txt = BitMapToString(list_photos)
                    }
                    if (Is_Edit){
                        users_edit(ID, username.text.toString(), username_ar.text.toString(), username_en.text.toString() , password.text.toString(),email.text.toString(),mobile.text.toString(), ""+select_group,""+list_photos_txt)
                    }else{
                        Create_User(username.text.toString(), username_ar.text.toString(), username_en.text.toString() , password.text.toString(),email.text.toString(),mobile.text.toString(), ""+select_group,""+list_photos_txt)
                    }

                }
            }

        })
        return rootView
    }

    /**
     * Checks the fields in screen order and stops at the first failure, marking that field with an
     * error, focusing it and showing a toast. Example: empty username_ar with a filled username
     * fails on the second check, and email is not checked at all.
     */
    fun validation():Boolean{
        if (username.text.toString().trim().equals("")) {
            username.setError(getString(R.string.plz_username_enter))
            username.requestFocus()
            Toast.makeText(context, getString(R.string.plz_username_enter), Toast.LENGTH_SHORT).show()
            return false
        }

        if (username_ar.text.toString().trim().equals("")) {
            username_ar.setError(getString(R.string.plz_username_enter))
            username_ar.requestFocus()
            Toast.makeText(context, getString(R.string.plz_username_enter), Toast.LENGTH_SHORT).show()
            return false
        }

        if (username_en.text.toString().trim().equals("")) {
            username_en.setError(getString(R.string.plz_username_enter))
            username_en.requestFocus()
            Toast.makeText(context, getString(R.string.plz_username_enter), Toast.LENGTH_SHORT).show()
            return false
        }


        if (email.text.toString().trim().equals("")) {
            email.setError(getString(R.string.plz_email_enter))
            email.requestFocus()
            Toast.makeText(context, getString(R.string.plz_email_enter), Toast.LENGTH_SHORT).show()
            return false
        }


        if (mobile.text.toString().trim().equals("")) {
            mobile.setError(getString(R.string.plz_mobile_enter))
            mobile.requestFocus()
            Toast.makeText(context, getString(R.string.plz_mobile_enter), Toast.LENGTH_SHORT).show()
            return false
        }
        // The password is only required when creating; in edit mode an empty password passes and
        // is sent as "".
        if (!Is_Edit){
            if (password.text.toString().trim().equals("")) {
                password.setError(getString(R.string.plz_password_enter))
                password.requestFocus()
                Toast.makeText(context, getString(R.string.plz_password_enter), Toast.LENGTH_SHORT).show()
                return false
            }

            // Uses the untrimmed length, so "12345 " (six characters) passes while "12345" fails.
            if (password.text.toString().length < 6) {
                password.setError(getString(R.string.Password_short))
                Toast.makeText(context, getString(R.string.Password_short), Toast.LENGTH_SHORT).show()
                password.requestFocus()
                return false
            }
        }
        return true
    }
    /**
     * Posts a new student as form data to the "users/v2/create" path. City and address come from
     * the "user" preferences, not from the form; the group arrives as the select_group string.
     */
    fun Create_User( username:String,  username_ar:String,  username_en:String,  password:String, email:String, mobile:String, group:String, photo:String){
        val apiInterface: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
        val createCall: Call<StatusModel> = apiInterface.users_create(Token,"application/x-www-form-urlencoded", Lang, "users/v2/create","" +username,""+password,
            ""+mobile,""+email, ""+username_en,""+username_ar,""+photo,
            ""+getCity(), ""+getAddress(),""+group,"3")

        createCall.enqueue(object : Callback<StatusModel> {
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
                // Any 2xx code counts as success; a null body would throw in the !! below.
                if (response != null && response!!.isSuccessful) {
                    dialog.dismiss()
                    val mainResult: StatusModel? = response!!.body()

                    // The toast is shown only if the server sent a message and the fragment is
                    // still attached.
                    if (!mainResult!!.getMessage().equals("") && isAdded) {
                        Toast.makeText(context, mainResult.getMessage(), Toast.LENGTH_LONG).show()
                    }
                    // Refreshes the main screen and the student list, then closes this sheet
                    // through the static reference held by ShowStudentsListActivity.
                    MainActivity.LoadCat()
                    ShowStudentsListActivity.Resume()
                    ShowStudentsListActivity.sheet.dismiss()

                }else{
                    dialog.dismiss()
                    val statusCode:Int = response.code()
                    try {
                        // Error bodies are parsed as JSON: a 400 shows its "Result" text and other
                        // codes show "Message"; a missing body, bad JSON or missing key is
                        // swallowed with no toast.
                        if (statusCode==400){
                            var jObjError = JSONObject(response!!.errorBody()!!.string())
                            Toast.makeText(context, jObjError.getString("Result"),Toast.LENGTH_LONG).show()
                        }else{
                            var jObjError = JSONObject(response!!.errorBody()!!.string())
                            Toast.makeText(context, jObjError.getString("Message"),Toast.LENGTH_LONG).show()
                        }

                    }catch (e:Exception){
                    }
                }
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                // A detached fragment has no context, so getString would throw; the callback
                // returns early in that case.
                if (!isAdded) return
                dialog.dismiss()

                Toast.makeText(context, getString(R.string.msg_internet_error),Toast.LENGTH_LONG).show()
            }
        })
    }
    /**
     * Same flow as Create_User, but sends the student id first and posts to "users/v2/update".
     */
    fun users_edit( id:String, username:String,  username_ar:String,  username_en:String,  password:String, email:String, mobile:String, group:String, photo:String){
        val apiInterface: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
        val editCall: Call<StatusModel> = apiInterface.users_edit(Token,"application/x-www-form-urlencoded", Lang, "users/v2/update","" +id,""+username,""+password,
                ""+mobile,""+email, ""+username_en,""+username_ar,""+photo,
                ""+getCity(), ""+getAddress(),""+group,"3")

        editCall.enqueue(object : Callback<StatusModel> {
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {
                if (response != null && response!!.isSuccessful) {
                    dialog.dismiss()
                    val mainResult: StatusModel? = response!!.body()

                    if (!mainResult!!.getMessage().equals("") && isAdded) {
                        Toast.makeText(context, mainResult.getMessage(), Toast.LENGTH_LONG).show()
                    }
                    MainActivity.LoadCat()
                    ShowStudentsListActivity.Resume()
                    // In this class users_edit is only called from the add button when Is_Edit is
                    // true, so that path dismisses the sheet held by StudentAdapter; a failed
                    // dismiss is ignored.
                    try {
                        if (Is_Edit){
                            StudentAdapter.sheetAdapter.dismiss()

                        }else{
                            ShowStudentsListActivity.sheet.dismiss()
                        }
                    }catch (e:Exception){}
                }else{
                    dialog.dismiss()
                    val statusCode:Int = response.code()
                    try {
                        if (statusCode==400){
                            var jObjError = JSONObject(response!!.errorBody()!!.string())
                            Toast.makeText(context, jObjError.getString("Result"),Toast.LENGTH_LONG).show()
                        }else{
                            var jObjError = JSONObject(response!!.errorBody()!!.string())
                            Toast.makeText(context, jObjError.getString("Message"),Toast.LENGTH_LONG).show()
                        }

                    }catch (e:Exception){
                    }
                }
            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                if (!isAdded) return
                dialog.dismiss()

                Toast.makeText(context, getString(R.string.msg_internet_error),Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Builds the city spinner from the JSON cached under "MyObject" in the "data" preferences,
     * reading Result.Cities into ID and name pairs.
     */
    fun GetCity(spinner: Spinner) {
        var city_names: Array<String?>

        var prefs = context!!.getSharedPreferences("data", Context.MODE_PRIVATE)
        var serialized: String? = prefs.getString("MyObject", "")
        var city_list: MutableList<CodesModel> = mutableListOf()
        try {
            // If the cached JSON is malformed or lacks a key, the JSONException is caught and the
            // spinner gets only the cities read before the failure, or none.
            val obj = JSONObject(serialized!!)
            var array_cats: JSONArray = obj.getJSONObject("Result").getJSONArray("Cities")

            if (array_cats != null) {

                var i: Int = 0

                while (i < array_cats!!.length()) {

                    var obj: JSONObject = array_cats!!.getJSONObject(i)
                    city_list.add(
                        CodesModel(
                            obj.getInt("ID"),
                            obj.getString("Name")
                        )
                    )

                    i++
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Copies the list into two index-aligned arrays so a selected name can be mapped back to
        // its ID.
        city_names = arrayOfNulls(city_list.size)
        itemsIDCity = IntArray(city_list.size)

        var i = 0
        for (data: CodesModel in city_list) {
            this.itemsIDCity[i] = data.id
            city_names[i] = data.name
            i++
        }

        val adapterHaye = ArrayAdapter(
            context!!,
            R.layout.tv,
            city_names
        )
        spinner.adapter = adapterHaye
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Compares the chosen name with every name and keeps the last match, so duplicate
                // names resolve to the later ID. Example: names ["A","B","A"] with IDs [5,7,9],
                // picking position 0 sets select_city to 9.
                for (i in itemsIDCity.indices) {
                    if ((adapterHaye!!.getItem(position) as String).equals(city_names!!.get(i))) {
                        select_city = itemsIDCity!!.get(i)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Same process as GetCity, but reads Result.Groups from the JSON cached under "Options" and
     * fills itemsIDGroups and select_group.
     */
    fun GetGroups(spinner: Spinner) {
        var group_names: Array<String?>

        var prefs = context!!.getSharedPreferences("data", Context.MODE_PRIVATE)
        var serialized: String? = prefs.getString("Options", "")
        var group_list: MutableList<CodesModel> = mutableListOf()
        try {
            val obj = JSONObject(serialized!!)
            var array_cats: JSONArray = obj.getJSONObject("Result").getJSONArray("Groups")

            if (array_cats != null) {

                var i: Int = 0

                while (i < array_cats!!.length()) {

                    var obj: JSONObject = array_cats!!.getJSONObject(i)
                    group_list.add(
                        CodesModel(
                            obj.getInt("ID"),
                            obj.getString("Name")
                        )
                    )

                    i++
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        group_names = arrayOfNulls(group_list.size)
        itemsIDGroups = IntArray(group_list.size)

        var i = 0
        for (data: CodesModel in group_list) {
            this.itemsIDGroups[i] = data.id
            group_names[i] = data.name
            i++
        }

        val adapterHaye = ArrayAdapter(
            context!!,
            R.layout.tv,
            group_names
        )
        spinner.adapter = adapterHaye
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Last match wins here too: with group names ["X","X"] and IDs [2,4], either
                // position sets select_group to 4.
                for (i in itemsIDGroups.indices) {
                    if ((adapterHaye!!.getItem(position) as String).equals(group_names!!.get(i))) {
                        select_group = itemsIDGroups!!.get(i)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Colour the bottom sheet library uses for the status bar while the sheet is shown.
     */
    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorAccent)
    }

    /**
     * Corner radius of the sheet, taken from a dimension resource in pixels.
     */
    override fun getCornerRadius(): Float {
        return context!!.getResources().getDimension(R.dimen._50sdp)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Opens the Pix picker for a single image (videos excluded, front camera first, portrait
     * orientation). The result arrives with PICK_IMAGE_REQUEST and is handled in onActivityResult.
     */
    private fun pickImage() {
        val options = Options.init()
            .setRequestCode(PICK_IMAGE_REQUEST) //Request code for activity results
            .setCount(1) //Number of images to restict selection count
            .setFrontfacing(true) //Front Facing camera on start
            .setExcludeVideos(true) //Option to exclude videos
            .setPreSelectedUrls(returnValue) //Pre selected Image Urls
            .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT) //Orientaion
            .setPath("/pix/images") //Custom Path For media Storage
        Pix.start(activity, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored; any error while reading the result is caught and printed,
        // so the form keeps its previous photo.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == PICK_IMAGE_REQUEST) {
                    val returnValues = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)

                    if (returnValues != null) {
                        // Each new path is loaded in turn and overwrites list_photos, so the last
                        // path wins; with a count of 1 there is normally only one.
                        for (i in 0 until returnValues.size) {
                            val imagePath = returnValues[i]
                            if (!returnValue!!.contains(imagePath)) {
                                getImage(Uri.fromFile(File(imagePath)), imagePath)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decodes the picked file through the content resolver, scales it so neither side exceeds 720
     * pixels, keeps it for upload and shows it in the round image view. A decode IOException
     * leaves the old photo in place.
     */
    private fun getImage(
        imageUri: Uri?,
        path: String?
    ) {
        if (imageUri != null) {
            try {
                var bitmap =getResizedBitmap(MediaStore.Images.Media
                    .getBitmap(activity!!.getContentResolver(), imageUri),720)
                list_photos = bitmap

                img.setImageBitmap(bitmap)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Keeps the aspect ratio while limiting the longer side to maxSize, and returns the same
     * bitmap if it already fits. Example: 1440x1080 has a ratio of 1.333, giving 720x540;
     * 1080x1920 has a ratio of 0.5625, giving 405x720.
     */
    fun getResizedBitmap(bitmap: Bitmap, maxSize: Int): Bitmap? {
        val width = bitmap.width
        val height = bitmap.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        return if (width <= maxSize && height <= maxSize) {
            bitmap
        } else {
            var newWidth = maxSize
            var newHeight = maxSize
            if (bitmapRatio > 1) {
                newWidth = maxSize
                newHeight = (maxSize / bitmapRatio).toInt()
            } else {
                newWidth = (newHeight * bitmapRatio).toInt()
                newHeight = maxSize
            }
            Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        }
    }

    /**
     * Loads one student from "users/v2/Details/<id>" and copies the values into the form.
     */
    fun DetailsStudent( id:String){
        val apiInterface: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
        val detailsCall: Call<DetailsStudentModel> = apiInterface.DetailsStudent(Token,Lang, "users/v2/Details/"+id)

        detailsCall.enqueue(object : Callback<DetailsStudentModel> {
            override fun onResponse(call: Call<DetailsStudentModel>, response: Response<DetailsStudentModel>) {
                if (response != null && response!!.isSuccessful) {
                    // Dismissing a dialog that was never shown does nothing; non-success responses
                    // leave the form empty with no message.
                    dialog.dismiss()
                    val mainResult: DetailsStudentModel? = response!!.body()

                    val student: DetailsStudentModel.DataModel? = mainResult!!.getResult()

                    username.setText(""+student!!.username)
                    username_ar.setText(""+student!!.fullNameAr)
                    username_en.setText(""+student!!.fullNameEn)
                    email.setText(""+student!!.email)
                    mobile.setText(""+student!!.mobile)

                    // The group is restored by finding the spinner index whose ID equals groupID.
                    // If no group matches, the spinner is not moved and select_group keeps the
                    // server value until the user picks one.
                    select_city =student!!.regin
                    select_group =student!!.groupID
                    for (i in itemsIDGroups.indices){
                        if (itemsIDGroups!!.get(i)==select_group){
                            // setSelection fires the group listener, which sets select_group again
                            // from the name at that index.
                            group.setSelection(i)
                        }
                    }

                    // A failure while loading the picture hides the image view completely rather
                    // than showing the placeholder.
                    try {
                        Picasso.get()
                                .load(student!!.picture)
                                .placeholder(resources.getDrawable(R.drawable.user_placholder))
                                .into(img)
                    }catch (e:Exception){
                        img.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(call: Call<DetailsStudentModel>, t: Throwable) {
                dialog.dismiss()
            }
        })
    }

    /**
     * Encodes the bitmap as JPEG at quality 70, then as Base64 with Android's DEFAULT flags, which
     * insert line breaks. If encoding runs out of memory it retries at quality 40. A null bitmap
     * throws at the !! and the outer catch returns "".
     */
    fun BitMapToString(bitmap: Bitmap?): String? {
        try {
            val baos = ByteArrayOutputStream()
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 70, baos)
            val b = baos.toByteArray()
            var temp: String? = null
            try {
                // Requests garbage collection before allocating the Base64 string, which can be
                // about a third larger than the JPEG bytes.
                System.gc()
                temp = Base64.encodeToString(b, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                // Retry with stronger compression
                val baos1 = ByteArrayOutputStream()
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 40, baos1)
                temp = Base64.encodeToString(baos1.toByteArray(), Base64.DEFAULT)
                Log.e("EWN", "Out of memory error catched")
            }
            return temp
        } catch (e: Exception) {
            return ""
        }
    }
    /**
     * Address sent with every create or update, read from the "user" preferences; "" when nothing
     * is stored.
     */
    private fun getAddress(): String? {
        val prefs = activity!!.getSharedPreferences("user", Context.MODE_PRIVATE)
        val address = prefs.getString("Address", "")
        Log.i("Sam","The address is"+address)
        return address
    }
    /**
     * City sent with every request, read from the "user" preferences as an Int; it defaults to 0
     * and is sent as "0".
     */
    private fun getCity(): String {
        val prefs = activity!!.getSharedPreferences("user", Context.MODE_PRIVATE)
        val city = prefs.getInt("City", 0)
        Log.i("Sam","The city is"+city.toString())
        return city.toString()
    }
}
