/*
 * Shows a bottom sheet form that creates a new driver account or edits an existing one through
 * Retrofit calls. onCreateView reads the token and language, then builds group chips and the bus
 * spinner from the cached "Options" JSON in the "data" preferences. When the arguments set
 * Is_Edit, it calls DetailsStudent, which prefills the fields, re-checks the chips and selects the
 * bus. A picked photo goes from Pix through onActivityResult to getImage, which stores a resized
 * bitmap in list_photos. On submit, validation gates the request, the bitmap is sent as Base64
 * JPEG and the checked chip ids are sent as the group list; success refreshes
 * ShowDriverListActivity and MainActivity and closes the sheet.
 */
package com.app.busway.School.Driver

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context.MODE_PRIVATE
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
import com.app.busway.School.Adapter.DriverAdapter
import com.app.busway.School.MainActivity
import com.app.busway.School.Model.DetailsStudentModel
import com.app.busway.School.Model.LoginModels.CodesModel
import com.app.busway.School.Model.LoginModels.StatusModel
import com.app.busway.School.R
import com.app.busway.School.Rest.ApiClient
import com.app.busway.School.Rest.ApiInterface
import com.app.busway.School.Rest.LocaleHelper
import com.app.busway.School.User.LoginActivity
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * One instance serves both modes: Is_Edit, set from the arguments before any view is found,
 * decides which request the add button sends and whether a password is required.
 */
class FragmentAddEditDriver : SuperBottomSheetFragment() {
    lateinit var dialog: ProgressDialog
    lateinit var Lang: String
    lateinit var Token: String
    lateinit var ID: String
    lateinit var username: EditText
    lateinit var username_ar: EditText
    lateinit var username_en: EditText
    lateinit var email: EditText
    lateinit var password: ShowHidePasswordEditText
    lateinit var city: Spinner
    /**
     * Parallel to the spinner's name array: spinner position i maps to itemsIDCity[i] or
     * itemsIDBuss[i], filled by GetCity and GetBuss.
     */
    lateinit var itemsIDCity: IntArray
    lateinit var itemsIDBuss: IntArray
    /**
     * These hold server ids, not spinner positions; they stay 0 until a spinner listener or the
     * DetailsStudent response sets them.
     */
    var select_city: Int = 0
    var select_group: Int = 0
    var select_bus: Int = 0
    lateinit var address: EditText
    lateinit var mobile: EditText
    lateinit var img: CircleImageView
    lateinit var chipgroupresult: ChipGroup
    /**
     * Filled by GetGroups and read again by DetailsStudent, which rebuilds the chips from it with
     * their checked state.
     */
    lateinit var list_group: MutableList<CodesModel>
    /**
     * Null until a picture is picked; BitMapToString turns null into "", so no picture is sent in
     * that case.
     */
    var list_photos: Bitmap? = null
    var Is_Edit = false
    /**
     * Request code handed to Pix and matched again in onActivityResult.
     */
    private var PICK_IMAGE_REQUEST = 1001
    /**
     * Paths in this list are passed to Pix as pre-selected and are skipped when results come back.
     */
    val returnValue: ArrayList<String> = ArrayList()
    lateinit var bus_sp: Spinner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The locale is applied before inflating so that the getString calls below resolve in the
        // stored language.
        LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context))
        // Installs a process-wide ViewPump with a Calligraphy interceptor that sets the default
        // font for views inflated from now on.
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


        val view = inflater.inflate(R.layout.fragment_add_driver_sheet, container, false)

        // A missing token becomes ""; Token and Lang are passed as the first arguments of every
        // API call in this class.
        val prefs = context!!.getSharedPreferences("user", MODE_PRIVATE)
        Token = prefs!!.getString("token", "")!!
        Lang = LocaleHelper.getLanguage(context)

        val AddBTN = view.findViewById<AppCompatButton>(R.id.AddBTN)
        AddBTN.text = resources.getString(R.string.add_new_user)

        dialog = ProgressDialog(activity)
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog.setMessage(getString(R.string.plz_wait))
        dialog.isIndeterminate = true
        dialog.setCanceledOnTouchOutside(false)

        // ID is assigned only when arguments exist; any exception here is swallowed and leaves the
        // sheet in create mode.
        try {
            val bundle = arguments
            if (bundle != null) {
                ID = bundle.getString("ID", "")
                Is_Edit = bundle.getBoolean("Is_Edit", false)
                if (Is_Edit) {
                    AddBTN.text = resources.getString(R.string.edit)
                    // Only enqueues the request; Retrofit delivers the callback on the main thread
                    // after onCreateView returns, so the lateinit views found below are assigned
                    // before it uses them.
                    DetailsStudent(ID)
                }
            }
        } catch (e: Exception) {

        }


        username = view.findViewById(R.id.username)
        username_ar = view.findViewById(R.id.username_ar)
        username_en = view.findViewById(R.id.username_en)
        email = view.findViewById(R.id.email)
        mobile = view.findViewById(R.id.mobile)
        chipgroupresult = view.findViewById(R.id.chipgroupresult)
        password = view.findViewById(R.id.password)


        img = view.findViewById(R.id.img_profile)
        img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pickImage()
            }

        })


        // GetGroups must run before the DetailsStudent response arrives, because that response
        // rebuilds the chips from list_group, and GetBuss fills itemsIDBuss, which the same
        // response uses to pick the bus position.
        bus_sp = view.findViewById(R.id.bus_sp)
        GetGroups()
        GetBuss(bus_sp)


        AddBTN.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (validation()) {
                    // The dialog is shown only after validation passes; each response handler
                    // dismisses it.
                    dialog.show()

                    // Computes the Base64 JPEG twice; with no picked bitmap it yields "" and an
                    // empty picture field is sent.
                    val photoBase64: String? = if (BitMapToString(list_photos) != "")
                        BitMapToString(list_photos)
                    else ""

                    // Edit sends the stored ID as well; create lets the server assign one.
                    if (Is_Edit) {
                        users_edit(
                            ID,
                            username.text.toString(),
                            username_ar.text.toString(),
                            username_en.text.toString(),
                            password.text.toString(),
                            email.text.toString(),
                            mobile.text.toString(),
                            select_group.toString(),
                            photoBase64.toString(),
                            select_bus.toString()
                        )
                    } else {

                        Create_User(
                            username.text.toString(),
                            username_ar.text.toString(),
                            username_en.text.toString(),
                            password.text.toString(),
                            email.text.toString(),
                            mobile.text.toString(),
                            select_group.toString(),
                            photoBase64.toString(),
                            select_bus.toString()
                        )
                    }
                }
            }
        })
        return view
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing the error on that
     * field, focusing it and toasting the same message. Empty means blank after trim. The password
     * is checked only in create mode, so an edit can leave it empty. Its length is measured
     * untrimmed: "abc12" (5 chars) fails, while "  abcd" (6 chars) passes.
     */
    fun validation(): Boolean {

        if (username!!.text.toString().trim() == "") {
            username.error = getString(R.string.plz_username_enter)
            username.requestFocus()
            Toast.makeText(context, getString(R.string.plz_username_enter), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (username_ar!!.text.toString().trim() == "") {
            username_ar.error = getString(R.string.plz_username_enter)
            username_ar.requestFocus()
            Toast.makeText(context, getString(R.string.plz_username_enter), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (username_en!!.text.toString().trim() == "") {
            username_en.error = getString(R.string.plz_username_enter)
            username_en.requestFocus()
            Toast.makeText(context, getString(R.string.plz_username_enter), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (email!!.text.toString().trim() == "") {
            email.error = getString(R.string.plz_email_enter)
            email.requestFocus()
            Toast.makeText(context, getString(R.string.plz_email_enter), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (mobile!!.text.toString().trim() == "") {
            mobile.error = getString(R.string.plz_mobile_enter)
            mobile.requestFocus()
            Toast.makeText(context, getString(R.string.plz_mobile_enter), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (!Is_Edit) {
            if (password!!.text.toString().trim() == "") {
                password.error = getString(R.string.plz_password_enter)
                password.requestFocus()
                Toast.makeText(context, getString(R.string.plz_password_enter), Toast.LENGTH_SHORT)
                    .show()
                return false
            } else if (password.text.toString().length < 6) {
                password.error = getString(R.string.Password_short)
                Toast.makeText(context, getString(R.string.Password_short), Toast.LENGTH_SHORT)
                    .show()
                password.requestFocus()
                return false
            }
        }
        return true
    }

    /**
     * The groups argument is not sent; group ids come from the checked chips instead. City and
     * address come from the stored user profile through getCity and getAddress, not from this
     * form.
     */
    fun Create_User(
        username: String,
        username_ar: String,
        username_en: String,
        password: String,
        email: String,
        mobile: String,
        groups: String,
        strPictureData: String,
        busID: String
    ) {
        val apiService: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)

        // The checked chip ids are the group ids that GetGroups assigned. Routing them through a
        // HashSet drops duplicates but does not keep their order.
        val checkedIds: MutableList<Int> = chipgroupresult.getCheckedChipIds()
        val noDupes: Set<Int> = HashSet(checkedIds)
        checkedIds.clear()
        checkedIds.addAll(noDupes)

        // Form fields are sent as strings; prefixing with "" turns a null into the text "null"
        // rather than failing.
        apiService.users_driver_create(
            Token!!,
            "application/x-www-form-urlencoded",
            Lang!!,
            "users/v2/create",
            "" + username,
            "" + password,
            "" + mobile,
            "" + email,
            "" + username_en,
            "" + username_ar,
            "" + strPictureData,
            "" + getCity(),
            "" + getAddress(),
            checkedIds,
            "2",
            "" + busID
        )
            .enqueue(object :
                retrofit2.Callback<StatusModel> {
                override fun onResponse(
                    call: retrofit2.Call<StatusModel>,
                    response: retrofit2.Response<StatusModel>
                ) {
                    // On success the body is read with !!; the toast is skipped when the fragment
                    // is detached.
                    if (response.isSuccessful()) {
                        dialog.dismiss()
                        val statusModel: StatusModel = response.body()!!
                        if (statusModel.message != "" && isAdded)
                            Toast.makeText(context, statusModel.message, Toast.LENGTH_LONG).show()

                        // Static calls refresh the driver list, close the sheet held by
                        // ShowDriverListActivity, and reload MainActivity's data.
                        ShowDriverListActivity.ResumeDriver()
                        ShowDriverListActivity.sheet.dismiss()
                        MainActivity.LoadCat()

                    } else {

                        val statusCode: Int = response.code()
                        dialog.dismiss()
                        // Everything below needs a context, so a detached fragment stops here once
                        // the dialog is closed.
                        if (!isAdded) return

                        // A 400 carries its text under "Result"; if the error body is not JSON or
                        // lacks the key, nothing is shown.
                        if (statusCode == 400) {
                            try {
                                val jObjError = JSONObject(response.errorBody()!!.string())
                                Toast.makeText(
                                    context,
                                    jObjError.getString("Result"),
                                    Toast.LENGTH_LONG
                                ).show()

                            } catch (e: Exception) {
                            }
                        } else if (statusCode == 401) {
                            // A 401 blanks each stored session value by writing "" to it rather
                            // than removing it, then opens LoginActivity and finishes the host
                            // activity.
                            context!!.getSharedPreferences("user", MODE_PRIVATE)
                                .edit().putString("token", "").apply()

                            context!!.getSharedPreferences("user", MODE_PRIVATE).edit()
                                .putString("user", "").apply()
                            context!!.getSharedPreferences("user", MODE_PRIVATE).edit()
                                .putString("pass", "")
                                .apply()
                            context!!.getSharedPreferences("user", MODE_PRIVATE).edit()
                                .putString("FullNameAR", "").apply()
                            context!!.getSharedPreferences("user", MODE_PRIVATE).edit()
                                .putString("FullNameEN", "").apply()
                            context!!.getSharedPreferences("user", MODE_PRIVATE).edit()
                                .putString(
                                    "FirebaseKey",
                                    ""
                                ).apply()

                            context!!.getSharedPreferences("user", MODE_PRIVATE).edit()
                                .putString("UserID", "").apply()
                            context!!.getSharedPreferences("user", MODE_PRIVATE).edit()
                                .putString("UserType", "").apply()

                            val intent = Intent(context, LoginActivity::class.java)
                            startActivity(intent)
                            Toast.makeText(context, getString(R.string.error401), Toast.LENGTH_LONG)
                                .show()
                            activity!!.finish()
                        } else {
                            // Any other status shows the "Message" field of the error body,
                            // silently skipped if parsing fails.
                            try {
                                val jObjError = JSONObject(response.errorBody()!!.string())
                                Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG)
                                    .show()

                            } catch (e: Exception) {
                            }
                        }
                    }
                }


                // If the fragment is detached it returns before dismissing the dialog.
                override fun onFailure(call: Call<StatusModel?>, t: Throwable) {
                    if (!isAdded) return
                    dialog.dismiss()
                    Toast.makeText(context, getString(R.string.msg_internet_error), Toast.LENGTH_LONG)
                        .show()
                }

            })
    }


    /**
     * Same request shape as Create_User, plus the ID, sent to the update route. It has no separate
     * 401 handling: every non-400 error only shows the "Message" text.
     */
    fun users_edit(
        ID: String,
        username: String,
        username_ar: String,
        username_en: String,
        password: String,
        email: String,
        mobile: String,
        groups: String,
        strPictureData: String,
        busID: String
    ) {
        val apiService: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)

        // Same dedupe of checked group ids as in Create_User.
        val checkedIds: MutableList<Int> = chipgroupresult.getCheckedChipIds()
        val noDupes: Set<Int> = HashSet(checkedIds)
        checkedIds.clear()
        checkedIds.addAll(noDupes)

        apiService.users_driver_edit(
            Token!!,
            "application/x-www-form-urlencoded",
            Lang!!,
            "users/v2/update",
            "" + ID,
            "" + username,
            "" + password,
            "" + mobile,
            "" + email,
            "" + username_en,
            "" + username_ar,
            "" + strPictureData,
            "" + getCity(),
            "" + getAddress(),
            checkedIds,
            "2",
            busID
        ).enqueue(object :
            retrofit2.Callback<StatusModel> {
            override fun onResponse(
                call: retrofit2.Call<StatusModel>,
                response: retrofit2.Response<StatusModel>
            ) {
                if (response.isSuccessful) {
                    dialog.dismiss()
                    val statusModel: StatusModel = response.body()!!
                    if (statusModel.message != "" && isAdded)
                        Toast.makeText(context, statusModel.message, Toast.LENGTH_LONG).show()

                    // Refreshes run before dismissing, so a failed dismiss still leaves the list
                    // reloaded.
                    ShowDriverListActivity.ResumeDriver()
                    MainActivity.LoadCat()
                    try {

                        // In edit mode the sheet that was opened from DriverAdapter is closed,
                        // otherwise the list screen's sheet; a failure here is ignored.
                        if (Is_Edit) DriverAdapter.sheetAdapter.dismiss()
                        else ShowDriverListActivity.sheet.dismiss()
                    } catch (e: Exception) {

                    }

                } else {
                    dialog.dismiss()
                    if (!isAdded) return

                    val statusCode: Int = response.code()
                    try {
                        // A 400 shows "Message" and then "Result"; if "Message" is missing,
                        // getString throws and the "Result" toast is skipped as well.
                        if (statusCode == 400) {
                            val jObjError: JSONObject =
                                JSONObject(response.errorBody()!!.string())
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG)
                                .show()
                            Toast.makeText(context, jObjError.getString("Result"), Toast.LENGTH_LONG)
                                .show()
                        } else {
                            val jObjError: JSONObject =
                                JSONObject(response.errorBody()!!.string())
                            Toast.makeText(context, jObjError.getString("Message"), Toast.LENGTH_LONG)
                                .show()
                        }
                    } catch (E: Exception) {

                    }
                }


            }


            override fun onFailure(call: Call<StatusModel?>, t: Throwable) {
                if (!isAdded) return
                dialog.dismiss()
                Toast.makeText(context, getString(R.string.msg_internet_error), Toast.LENGTH_LONG)
                    .show()
            }

        })


    }


    /**
     * Reads the cities under Result.Cities of the "MyObject" JSON in the "data" preferences. On a
     * parse error the spinner is simply left empty.
     */
    fun GetCity(spinner: Spinner) {

        var prefs = context!!.getSharedPreferences("data", MODE_PRIVATE)
        var str: String = prefs!!.getString("MyObject", "")!!

        val items = ArrayList<CodesModel>()
        try {
            val json = JSONObject(str)
            val result = json.getJSONObject("Result")
            val cities = result.getJSONArray("Cities")
            if (cities != null) {
                for (i in 0 until cities.length()) {

                    val Type = CodesModel(
                        cities.getJSONObject(i).getInt("ID"),
                        cities.getJSONObject(i).getString("Name")
                    )
                    items.add(Type);

                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // Name and itemsIDCity share indices, so a spinner position can be mapped back to an id.
        var Name = arrayOfNulls<String>(items.size)
        itemsIDCity = IntArray(items.size)
        var i = 0
        for (city in items) {
            itemsIDCity[i] = city.id
            Name[i] = city.name
            i++
        }

        val adapterHaye = ArrayAdapter(
            context!!, R.layout.tv,
            Name
        )
        spinner.adapter = adapterHaye



        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {


                // Looks up the id by comparing the selected name with every name; when names
                // repeat, the last match wins. Example: names ["A","B"] and ids [5,9]; selecting
                // position 1 sets select_city to 9.
                for (i in itemsIDCity.indices) {
                    val selectedItem = adapterHaye.getItem(position) as String
                    if (selectedItem.equals(Name[i])) {
                        select_city = itemsIDCity[i]
                    }
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    /**
     * Builds one checkable chip per entry of Result.Groups in the "Options" JSON, in server order.
     * An empty or unparsable value yields no chips.
     */
    fun GetGroups() {

        var prefs = context!!.getSharedPreferences("data", MODE_PRIVATE)
        var str: String = prefs!!.getString("Options", "")!!

        // Replaced on every call, so DetailsStudent always rebuilds from the latest group list.
        list_group = ArrayList()
        try {
            val json = JSONObject(str)
            val result = json.getJSONObject("Result")
            val groups = result.getJSONArray("Groups")
            if (groups != null) {
                for (i in 0 until groups.length()) {

                    val Type = CodesModel(
                        groups.getJSONObject(i).getInt("ID"),
                        groups.getJSONObject(i).getString("Name")
                    )
                    list_group.add(Type);

                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        var i = 0
        while (i < list_group.size) {

            val chip = Chip(context)
            chip.setText(list_group.get(i).name);
            // the chip id is the group id, read back through getCheckedChipIds()
            chip.id = list_group.get(i).id
            chip.setCheckable(true);
            chipgroupresult.addView(chip);
            i++
        }

    }


    /**
     * Same pattern as GetCity, but reads Result.Buses from the "Options" JSON and writes
     * select_bus.
     */
    fun GetBuss(spinner: Spinner) {

        var prefs = context!!.getSharedPreferences("data", MODE_PRIVATE)
        var str: String = prefs!!.getString("Options", "")!!

        val items = ArrayList<CodesModel>()
        try {
            val json = JSONObject(str)
            val result = json.getJSONObject("Result")
            val buses = result.getJSONArray("Buses")
            if (buses != null) {
                for (i in 0 until buses.length()) {

                    val Type = CodesModel(
                        buses.getJSONObject(i).getInt("ID"),
                        buses.getJSONObject(i).getString("Name")
                    )
                    items.add(Type);

                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // Name and itemsIDBuss share indices; DetailsStudent depends on this to turn a bus id back
        // into a position.
        var Name = arrayOfNulls<String>(items.size)
        itemsIDBuss = IntArray(items.size)
        var i = 0
        for (bus in items) {
            itemsIDBuss[i] = bus.id
            Name[i] = bus.name
            i++
        }

        val adapterHaye = ArrayAdapter(
            context!!, R.layout.tv,
            Name
        )
        spinner.adapter = adapterHaye

        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {


                // Example: ids [3,7] and names ["X","Y"]; selecting "Y" sets select_bus to 7.
                for (i in itemsIDBuss.indices) {
                    val selectedItem = adapterHaye.getItem(position) as String
                    if (selectedItem.equals(Name[i])) {
                        select_bus = itemsIDBuss[i]
                    }
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    override fun getCornerRadius(): Float {

        // Corner radius comes from a scalable dimension resource; it needs an attached context.
        return context!!.resources.getDimension(R.dimen._50sdp)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorAccent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Opens Pix for one image, excluding videos, in portrait, with the front camera preferred.
     * Results are handled in onActivityResult under PICK_IMAGE_REQUEST.
     */
    private fun pickImage() {
        val options = Options.init()
            .setRequestCode(PICK_IMAGE_REQUEST)
            .setCount(1)
            .setFrontfacing(true)
            .setExcludeVideos(true)
            .setPreSelectedUrls(returnValue)
            .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("/pix/images")
        Pix.start(activity, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks return before the data is read.
        if (resultCode != Activity.RESULT_OK) return
        try {
            if (requestCode == PICK_IMAGE_REQUEST) {
                val returnValues = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                if (returnValues != null) {
                    // Each new path is decoded in turn, so with several results the last one ends
                    // up in list_photos.
                    for (i in returnValues.indices) {
                        val imagePath = returnValues[i]
                        if (!returnValue.contains(imagePath)) {
                            getImage(Uri.fromFile(File(imagePath)), imagePath)
                        }
                    }
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decodes the full-size image, then keeps a copy whose longer side is at most 720 px and shows
     * it in the avatar. A read error is only logged, which leaves any earlier picture in place.
     */
    private fun getImage(imageUri: Uri, imagePath: String) {
        if (imageUri != null) {
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(activity!!.contentResolver, imageUri)
                list_photos = getResizedBitmap(bitmap, 720)
                img.setImageBitmap(list_photos)


            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Scales the longer side down to maxSize and keeps the aspect ratio; the smaller side is
     * truncated to an int. Example with maxSize 720: 1440x960 has ratio 1.5, giving 720x480.
     * 800x1600 has ratio 0.5, giving 360x720. 600x700 is returned unchanged.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        if (width <= maxSize && height <= maxSize) return image
        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    /**
     * Encodes the bitmap as JPEG at quality 70, then as Base64 with Android's DEFAULT flags, which
     * insert line breaks. A null bitmap throws at compress and returns "".
     */
    fun BitMapToString(bitmap: Bitmap?): String? {
        var strPictureData: String? = null
        try {
            val jpegStream = ByteArrayOutputStream()
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 70, jpegStream)
            var jpegBytes: ByteArray = jpegStream.toByteArray()
            try {
                System.gc()
                strPictureData = Base64.encodeToString(jpegBytes, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                val baos = ByteArrayOutputStream()
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 40, baos)
                jpegBytes = baos.toByteArray()
                strPictureData = Base64.encodeToString(jpegBytes, Base64.DEFAULT)
                Log.e("EWN", "Out of memory error catched")
            }

        } catch (e: Exception) {

            return ""
        }

        return strPictureData
    }

    /**
     * Fetches the record by ID from the details route and prefills the form: text fields, the
     * three selected ids, the checked chips, the bus position and the picture.
     */
    fun DetailsStudent(ID: String) {
        val apiService: ApiInterface = ApiClient.getClient().create(ApiInterface::class.java)
        apiService.DetailsStudent(
            Token!!,
            Lang!!,
            "users/v2/Details/$ID"
        ).enqueue(object :
            retrofit2.Callback<DetailsStudentModel> {
            override fun onResponse(
                call: retrofit2.Call<DetailsStudentModel>,
                response: retrofit2.Response<DetailsStudentModel>
            ) {

                if (response.isSuccessful()) {
                    dialog.dismiss()
                    // The dialog is dismissed here even though it may not have been shown;
                    // dismissing a hidden dialog has no effect.
                    val result = response.body()!!.result

                    username!!.setText("" + result.username)
                    username_ar!!.setText("" + result.fullNameAr)
                    username_en!!.setText("" + result.fullNameEn)
                    email!!.setText("" + result.email)
                    mobile!!.setText("" + result.mobile)
                    select_city = result.regin
                    select_group = result.groupID
                    select_bus = result.busID
                    var i = 0

                    try {
                        // Removes the chips that GetGroups added so they are not doubled when they
                        // are rebuilt below.
                        chipgroupresult!!.removeAllViews()

                        for (i in 0 until list_group.size) {
                            var Selected = false
                            val chip = Chip(context)
                            chip.text = list_group.get(i).name
                            chip.id = list_group.get(i).id

                            chip.isCheckable = true

                            // A chip whose id appears in result.groups is checked and added inside
                            // this loop; Selected stops the unchecked path from adding it a second
                            // time.
                            for (j in 0 until result.groups.size) {
                                if (result.groups.get(j).ID == list_group.get(i).id) {
                                    chip.isChecked = true
                                    chipgroupresult!!.addView(chip);
                                    Selected = true
                                }
                            }

                            if (!Selected) chipgroupresult!!.addView(chip);
                            Selected = false
                        }
                    } catch (e: Exception) {

                    }

                    // Maps the bus id back to a spinner position. Example: itemsIDBuss [3,7] and
                    // busID 7 gives setSelection(1), whose listener then sets select_bus to 7
                    // again.
                    while (i < itemsIDBuss.size) {

                        if (itemsIDBuss[i] == select_bus) {
                            bus_sp!!.setSelection(i);
                        }
                        i++
                    }





                    try {
                        // Picasso shows the placeholder until the picture loads; if building the
                        // request throws, the avatar is hidden.
                        Picasso.get().load(result.picture)
                            .placeholder(resources.getDrawable(R.drawable.user_placholder))
                            .into(img);


                    } catch (e: Exception) {
                        img.visibility = View.GONE
                    }


                }
            }

            // A failed request only closes the dialog and leaves the form empty.
            override fun onFailure(call: Call<DetailsStudentModel?>, t: Throwable) {
                dialog.dismiss()
            }

        })


    }

    /**
     * Address stored in the "user" preferences, or "" if none has been stored.
     */
    private fun getAddress(): String? {
        var prefs = activity!!.getSharedPreferences("user", MODE_PRIVATE)
        return prefs.getString("Address", "")


    }

    /**
     * City id stored as an int in the "user" preferences, sent as text; a missing value becomes
     * "0".
     */
    private fun getCity(): String? {
        var prefs = activity!!.getSharedPreferences("user", MODE_PRIVATE)
        return prefs.getInt("City", 0).toString()


    }


}
