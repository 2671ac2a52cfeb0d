/*
 * Shows a bottom-sheet form that creates a parent account or, when opened with Is_Edit, loads an
 * existing one and updates it. onCreateView reads the token and language, wires the views and, in
 * edit mode, starts DetailsStudent to fill the form. Typing in the search field fetches students
 * as chips in chipGroup; tapping a chip moves a checked copy into chipgroupresult, and those
 * checked ids are sent as the parent's children. A picked image is scaled into list_photos and
 * Base64-encoded on submit. After validation passes, Create_User or users_edit posts the form
 * while the shared progress dialog stays up until their callbacks dismiss it.
 */
package com.app.busway.School.Parent

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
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
import com.app.busway.School.Adapter.ParentAdapter
import com.app.busway.School.MainActivity
import com.app.busway.School.Model.DetailsStudentModel
import com.app.busway.School.Model.LoginModels.CodesModel
import com.app.busway.School.Model.LoginModels.ResultSearchModelApi
import com.app.busway.School.Model.LoginModels.StatusModel
import com.app.busway.School.R
import com.app.busway.School.Rest.ApiClient
import com.app.busway.School.Rest.ApiInterface
import com.app.busway.School.Rest.LocaleHelper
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

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Form state lives in plain fields read at submit time, so a spinner listener or a network
 * callback only has to write a field to change what gets sent.
 */
class FragmentAddParent : SuperBottomSheetFragment() {
    lateinit var city: Spinner
    lateinit var Related: Spinner

    lateinit var email: EditText
    lateinit var mobile: EditText
    /**
     * Parallel to the name arrays given to the city spinner's adapter: index i holds the id of the
     * i-th name, and stays empty until GetCity fills it.
     */
    var itemsIDCity = IntArray(0)
    /**
     * Parallel to the Related spinner's names; DetailsStudent searches it to find the spinner
     * position of a stored relation id.
     */
    var itemsIDRelated = IntArray(0)
    var username: EditText? = null
    var username_ar: EditText? = null
    var username_en: EditText? = null
    var password: ShowHidePasswordEditText? = null
    var address: EditText? = null
    /**
     * City id set by the city spinner listener or by DetailsStudent; Create_User and users_edit
     * send getCity() instead, so this value does not reach the request.
     */
    var select_city = 0
    /**
     * Relation id sent with both create and edit; it stays 0 until the spinner reports a selection
     * or DetailsStudent loads a stored value.
     */
    var select_Related = 0
    /**
     * Chooses edit or create in three places: the button label, whether validation checks the
     * password, and which request the button sends.
     */
    var Is_Edit = false
    /**
     * Holds chips for the current search results; chipgroupresult holds the chosen children whose
     * checked ids are submitted.
     */
    var chipGroup: ChipGroup? = null
    var chipgroupresult: ChipGroup? = null
    var img: CircleImageView? = null
    var search_edittext: EditText? = null
    /**
     * Last picked image after scaling to at most 720 px per side; it stays null until a pick
     * succeeds, and BitMapToString turns null into an empty photo.
     */
    var list_photos: Bitmap? = null
    private var PICK_IMAGE_REQUEST = 1001
    /**
     * Passed to the picker as preselected paths and checked in onActivityResult so a path already
     * listed is not loaded again.
     */
    var returnValue = ArrayList<String>()
    var ID: String? = null
    var Token: String? = null
    var Lang: String? = null
    var dialog: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The locale and the font interceptor are set up before the layout is inflated further
        // down, so they are in place when the sheet's views are created.
        LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context))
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
        val view: View = inflater.inflate(R.layout.fragment_add_parent_sheet, container, false)
        // The token defaults to "" when none is stored, and that empty value is still sent as the
        // auth header of every request here.
        Token = context!!.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "")
        Lang = LocaleHelper.getLanguage(context)
        val AddBTN: AppCompatButton = view.findViewById(R.id.AddBTN)
        AddBTN.text = resources.getString(R.string.add_new_user)


        // One dialog serves the whole sheet: the submit click shows it, and every create, edit and
        // details callback dismisses it.
        dialog = ProgressDialog(activity)
        dialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog!!.setMessage(getString(R.string.plz_wait))
        dialog!!.setIndeterminate(true)
        dialog!!.setCanceledOnTouchOutside(false)
        // DetailsStudent is enqueued here before the views are looked up below; this works because
        // Retrofit delivers the callback on the main thread only after onCreateView has returned
        // and the views and the Related ids exist.
        try {
            val bundle: Bundle? = this.arguments
            if (bundle != null) {
                ID = bundle.getString("ID", "")
                Is_Edit = bundle.getBoolean("Is_Edit", false)
                if (Is_Edit) {
                    AddBTN.text = resources.getString(R.string.edit)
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
        password = view.findViewById(R.id.password)
        img = view.findViewById(R.id.img_profile)
        img!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pickImage()
            }
        })
        Related = view.findViewById(R.id.Related)
        // Fills itemsIDRelated from the cached lookup JSON; DetailsStudent's callback later
        // depends on it to select the stored relation.
        GetRelated(Related)
        AddBTN.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Validation stops at the first empty or invalid field, so at most one request is
                // sent for each valid click.
                if (validation()) {
                    dialog!!.show()
                    var photoBase64: String? = ""
                    // BitMapToString returns "" when no photo was picked, because list_photos is
                    // null and the NPE is caught inside it. That empty string is what keeps
                    // photoBase64 at "" here. The photo is compressed and encoded twice when
                    // one is present.
                    if (!BitMapToString(list_photos).equals("")) {
                        photoBase64 = BitMapToString(list_photos)

                    }

                    if (Is_Edit) {
                        users_edit(
                            ID,
                            "" + username?.text.toString(),
                            "" + username_ar?.text.toString(),
                            "" + username_en?.text.toString(),
                            "" + password?.text.toString(),
                            "" + email?.text.toString(),
                            "" + mobile?.text.toString(),
                            "",
                            "" + photoBase64,
                            "" + select_Related,


                            )
                    } else {
                        Create_User(
                            "" + username?.text.toString(),
                            "" + username_ar?.text.toString(),
                            "" + username_en?.text.toString(),
                            "" + password?.text.toString(),
                            "" + email?.text.toString(),
                            "" + mobile?.text.toString(),
                            "",
                            "" + photoBase64,
                            "" + select_Related
                        )
                    }
                }
            }
        })




        search_edittext = view.findViewById(R.id.search_edittext);
        search_edittext!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Clearing the text empties the result chips, and one or two characters do nothing; a
            // request starts from the third character, so "Ali" searches and "Al" does not.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length == 0) {
                    chipGroup!!.removeAllViews()
                } else {
                    if (s.length > 2) {
                        // Each keystroke past two characters starts its own request, and whichever
                        // response arrives last decides which chips are shown.
                        searchForResults("" + s)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {


            }
        });
        chipGroup = view.findViewById(R.id.chipgroup)
        chipgroupresult = view.findViewById(R.id.chipgroupresult)

        return view
    }

    /**
     * Rebuilds the search-result group from scratch; chips already moved into chipgroupresult are
     * kept, so one student can be chosen twice, and the submit code removes the duplicate ids.
     */
    fun setChip(searchItems: List<ResultSearchModelApi.CodesModel>) {
        chipGroup!!.removeAllViews()

        for (i in 0 until searchItems!!.size) {
            val chip : Chip = Chip(context)
            chip!!.text = searchItems[i].name
            chip.isCheckable = true
            // Tapping a result does not move that chip: a new checked chip carrying the student's
            // id goes into chipgroupresult and the tapped chip is removed. Only the new chip has
            // an id, which is why it can be submitted.
            chip.setOnClickListener {
                val chip: Chip = Chip(context)
                chip!!.text = searchItems[i].name
                chip.id = searchItems[i].id
                chip.isCheckable = true
                chip.isChecked = true
                chipgroupresult!!.addView(chip)
                // Tapping a selected chip moves that same view back to the search group, where its
                // id is no longer read at submit.
                chip.setOnClickListener {
                    try {
                        chipgroupresult!!.removeView(it)
                        chipGroup!!.addView(it)
                    } catch (e: Exception) {
                    }
                }
                chipGroup!!.removeView(it)
                Log.e("OnCheckedChangeListener", "Called");


            }

            chipGroup!!.addView(chip)


        }
    }

    /**
     * Returns nothing; its only effect is that a successful response rebuilds the chips through
     * setChip.
     */
    fun searchForResults(Name: String?) {

        // The student name is encoded into the query, so "&" or "#" in it stays part of the name.
        ApiClient.getClient()!!.create(ApiInterface::class.java).SearchAllStudent(
            Token,
            Lang,
            "users/v2/Options?StudentName=" + Uri.encode(Name)
        )
            .enqueue(object : Callback<ResultSearchModelApi?> {
                // A failed search leaves the current chips as they are and shows nothing.
                override fun onFailure(call: Call<ResultSearchModelApi?>, t: Throwable) {

                }

                override fun onResponse(
                    call: Call<ResultSearchModelApi?>,
                    response: Response<ResultSearchModelApi?>
                ) {
                    // The response can arrive after the sheet is closed; without this check
                    // setChip would build chips with no context.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        val Result = response.body()!!.result.students
                        setChip(Result)
                    }
                }
            })
    }

    /**
     * Returns true only when every required field is filled; each failure sets an error on the
     * field, focuses it and shows a toast.
     */
    fun validation(): Boolean {
        if (username!!.text.toString().trim().equals("")) {
            username!!.error = getString(R.string.plz_username_enter)
            username!!.requestFocus()
            Toast.makeText(context, getString(R.string.plz_username_enter), Toast.LENGTH_SHORT).show()
            return false
        } else if (username_ar!!.text.toString().trim().equals("")) {
            username_ar!!.error = getString(R.string.plz_username_enter)
            username_ar!!.requestFocus()
            Toast.makeText(context, getString(R.string.plz_username_enter), Toast.LENGTH_SHORT).show()
            return false
        } else if (username_en!!.text.toString().trim().equals("")) {
            username_en!!.error = getString(R.string.plz_username_enter)
            username_en!!.requestFocus()
            Toast.makeText(context, getString(R.string.plz_username_enter), Toast.LENGTH_SHORT).show()
            return false
        } else if (email!!.text.toString().trim().equals("")) {
            email!!.error = getString(R.string.plz_email_enter)
            email!!.requestFocus()
            Toast.makeText(context, getString(R.string.plz_email_enter), Toast.LENGTH_SHORT).show()
            return false
        } else if (mobile!!.text.toString().trim().equals("")) {
            mobile!!.error = getString(R.string.plz_mobile_enter)
            mobile!!.requestFocus()
            Toast.makeText(context, getString(R.string.plz_mobile_enter), Toast.LENGTH_SHORT).show()
            return false
        } else if (!Is_Edit) {
            if (password!!.text.toString().trim().equals("")) {
                password!!.error = getString(R.string.plz_password_enter)
                password!!.requestFocus()
                Toast.makeText(context, getString(R.string.plz_password_enter), Toast.LENGTH_SHORT).show()
                return false
            }
            else if (password!!.text.toString().length < 6) {
                password!!.error = getString(R.string.Password_short)
                Toast.makeText(context, getString(R.string.Password_short), Toast.LENGTH_SHORT).show()
                password!!.requestFocus()
                return false
            }
        }
        return true

    }


    /**
     * Sends the form and the chosen children; on success it refreshes MainActivity and
     * ShowParentListActivity and closes that activity's add sheet.
     */
    fun Create_User(
        username: String?,
        fullNameAr: String?,
        fullNameEn: String?,
        password: String?,
        email: String?,
        mobile: String?,
        empty: String?,
        profilePictureBase64: String?,
        related: String?
    ) {

        // Takes the ids of checked chips in the selected group and removes duplicates through a
        // HashSet, so [5, 5, 9] becomes 5 and 9. The order may change, because a HashSet keeps no
        // order.
        val ids=chipgroupresult!!.getCheckedChipIds()
        val unique=HashSet<Int>();
        unique.addAll(ids);
        ids.clear();
        ids.addAll(unique);
         ApiClient.getClient()!!.create(ApiInterface::class.java).users_parent_create(
            Token,
            "application/x-www-form-urlencoded",
            Lang,
            "users/v2/create",
            "" + username,
            "" + password,
            "" + mobile,
            "" + email,
            "" + fullNameEn,
            "" + fullNameAr,
             "" + profilePictureBase64,
             "" + getCity(),
             "" + getAddress(),
            ids,
            "7",
            related
        )
            .enqueue(object : Callback<StatusModel?> {
                // Leaves quietly if the sheet is already gone; otherwise it closes the dialog and
                // reports a network error.
                override fun onFailure(call: Call<StatusModel?>, t: Throwable) {
                        if (!isAdded) return
                        dialog!!.dismiss()
                        Toast.makeText(context, getString(R.string.msg_internet_error), Toast.LENGTH_LONG)
                            .show()

                }

                override fun onResponse(
                    call: Call<StatusModel?>,
                    response: Response<StatusModel?>
                ) {
                    if (response.isSuccessful) {
                        dialog!!.dismiss()
                        val Result = response.body()!!
                        // Runs before the isAdded check, so the lists refresh even if this sheet
                        // was closed while the request was running.
                        MainActivity.LoadCat()
                        if (!Result.message.equals("") && isAdded) {
                            Toast.makeText(context, Result.message, Toast.LENGTH_LONG).show()
                        }
                        ShowParentListActivity.ResumePArent()
                        ShowParentListActivity.sheetAddParent.dismiss()
                    } else {
                        dialog!!.dismiss()
                        // Only a 400 shows the server's text, read from the "Result" key of the
                        // error JSON; if that body cannot be parsed, nothing is shown. Other error
                        // codes only close the dialog.
                        if (response.code() == 400) {
                            try {
                                val jObjError = JSONObject(response.errorBody()!!.string())
                                Toast.makeText(
                                    context,
                                    jObjError.getString("Result"),
                                    Toast.LENGTH_LONG
                                ).show()
                            } catch (e: Exception) {

                            }
                        }

                    }
                }
            })
    }

    /**
     * Same as Create_User, but it sends the parent id to the update endpoint and handles errors
     * for more status codes.
     */
    fun users_edit(
        id: String?,
        username: String?,
        fullNameAr: String?,
        fullNameEn: String?,
        password: String?,
        email: String?,
        mobile: String?,
        empty: String?,
        profilePictureBase64: String?,
        related: String?
    ){

        val ids=chipgroupresult!!.getCheckedChipIds()
        val unique=HashSet<Int>();
        unique.addAll(ids);
        ids.clear();
        ids.addAll(unique);
         // The edit request sends the same fields as create, with the id placed first.
         ApiClient.getClient()!!.create(ApiInterface::class.java).users_Parent_edit(
            Token,
            "application/x-www-form-urlencoded",
            Lang,
            "users/v2/update",
            "" + id,
            "" + username,
            "" + password,
            "" + mobile,
            "" + email,
            "" + fullNameEn,
            "" + fullNameAr,
             "" + profilePictureBase64,
             "" + getCity(),
             "" + getAddress(),
             ids,
            "7",
            related
        )
            .enqueue(object : Callback<StatusModel?> {
                override fun onFailure(call: Call<StatusModel?>, t: Throwable) {
                    if (!isAdded) return
                    dialog!!.dismiss()
                    Toast.makeText(context, getString(R.string.msg_internet_error), Toast.LENGTH_LONG).show()

                }

                override fun onResponse(
                    call: Call<StatusModel?>,
                    response: Response<StatusModel?>
                ) {
                    if (response.isSuccessful) {
                        dialog!!.dismiss()
                        val Result = response.body()!!
                        if (!Result.message.equals("") && isAdded) {
                            Toast.makeText(context, Result.message, Toast.LENGTH_LONG).show()
                        }
                        MainActivity.LoadCat()
                        ShowParentListActivity.ResumePArent()
                        try {
                            // A sheet opened for editing belongs to ParentAdapter and a sheet
                            // opened for creating belongs to ShowParentListActivity, so the one
                            // this instance came from is the one closed; a failure to dismiss is
                            // ignored.
                            if (Is_Edit) {
                                ParentAdapter.sheetAdapterParent.dismiss()
                            } else {
                                ShowParentListActivity.sheetAddParent.dismiss()
                            }
                        } catch (e: Exception) {

                        }

                    } else {
                        dialog!!.dismiss()
                        if (response.code() == 400) {
                            try {
                                val jObjError = JSONObject(response.errorBody()!!.string())
                                Toast.makeText(
                                    context,
                                    jObjError.getString("Result"),
                                    Toast.LENGTH_LONG
                                ).show()
                            } catch (e: Exception) {

                            }
                        } else {
                            // Errors other than 400 read a "Message" key instead of "Result"; if
                            // the key or the body is missing, nothing is shown.
                            try {
                                val jObjError = JSONObject(response.errorBody()!!.string())
                                Toast.makeText(
                                    context,
                                    jObjError.getString("Message"),
                                    Toast.LENGTH_LONG
                                ).show()
                            } catch (e: Exception) {

                            }
                        }

                    }
                }
            })
    }


    /**
     * Builds the city spinner from the cached lookup JSON under Result.Cities, an array of objects
     * with ID and Name; a missing or empty cache gives an empty spinner.
     */
    fun GetCity(spinner: Spinner) {
        val json = context!!.getSharedPreferences("data", Context.MODE_PRIVATE).getString("MyObject", "")
        val list: MutableList<CodesModel> = ArrayList<CodesModel>()
        try {
            val obj = JSONObject(json)
            val RegionLookups = obj.getJSONObject("Result").getJSONArray("Cities")
            if (RegionLookups != null) {
                for (i in 0 until RegionLookups.length()) {
                    list.add(
                        CodesModel(
                            RegionLookups.getJSONObject(i).getInt("ID"),
                            RegionLookups.getJSONObject(i).getString("Name")
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val Name = arrayOfNulls<String>(list.size)
        itemsIDCity = IntArray(list.size)
        for (i in list.indices) {
            val model = list[i]
            itemsIDCity[i] = model.id
            Name[i] = model.name
        }
        val adapterHaye = ArrayAdapter(
            context!!,
            R.layout.tv, Name
        )
        spinner.adapter = adapterHaye
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Finds the id by matching the selected name against all names; with names [A, B]
                // and ids [3, 4], position 1 gives B, so 4 is chosen. If two names are the same,
                // the last match wins.
                for (i in itemsIDCity.indices) {
                    if ((adapterHaye.getItem(position) as String).equals(Name[i])) {
                        select_city = itemsIDCity[i]
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Built the same way as GetCity, but from Result.Related; it writes itemsIDRelated and
     * select_Related.
     */
    fun GetRelated(spinner: Spinner) {
        val json =
            context!!.getSharedPreferences("data", Context.MODE_PRIVATE).getString("MyObject", "")
        val list: MutableList<CodesModel> = ArrayList<CodesModel>()
        try {
            val obj = JSONObject(json)
            val relatedLookups = obj.getJSONObject("Result").getJSONArray("Related")
            if (relatedLookups != null) {
                for (i in 0 until relatedLookups.length()) {
                    list.add(
                        CodesModel(
                            relatedLookups.getJSONObject(i).getInt("ID"),
                            relatedLookups.getJSONObject(i).getString("Name")
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val Name = arrayOfNulls<String>(list.size)
        itemsIDRelated = IntArray(list.size)
        for (i in list.indices) {
            val model = list[i]
            itemsIDRelated[i] = model.id
            Name[i] = model.name
        }
        val adapterHaye = ArrayAdapter(
            context!!,
            R.layout.tv, Name
        )
        spinner.adapter = adapterHaye
        // A Spinner reports its first item once it is laid out, so select_Related becomes the
        // first id even if the user never touches it.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                for (i in itemsIDRelated.indices) {
                    if ((adapterHaye.getItem(position) as String).equals(Name[i])) {
                        select_Related = (itemsIDRelated.get(i))

                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Overrides the bottom sheet's corner radius with a dimension resource; it needs the fragment
     * to be attached to a context.
     */
    override fun getCornerRadius(): Float {
        return context!!.resources.getDimension(R.dimen._50sdp)
    }

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorAccent)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    /**
     * Loads one parent and fills the form: text fields, city and relation ids, the picture and the
     * children, who appear as checked chips so that an unchanged edit sends them back.
     */
    fun DetailsStudent(id: String?) {
         ApiClient.getClient()!!.create(ApiInterface::class.java).DetailsStudent(
            Token,
            Lang,
            "users/v2/Details/" + id
        )
            .enqueue(object : Callback<DetailsStudentModel?> {
                override fun onFailure(call: Call<DetailsStudentModel?>, t: Throwable) {
                    // The dialog is dismissed here even though this request never shows it.
                    dialog!!.dismiss()

                }

                override fun onResponse(
                    call: Call<DetailsStudentModel?>,
                    response: Response<DetailsStudentModel?>
                ) {
                    if (response.isSuccessful) {
                        dialog!!.dismiss()
                        val Result = response.body()!!.result
                        username!!.setText("" + Result.username)
                        username_ar!!.setText("" + Result.fullNameAr)
                        username_en!!.setText("" + Result.fullNameEn)
                        email!!.setText("" + Result.email)
                        mobile!!.setText("" + Result.mobile)

                        // These keep the stored city and relation even if the user never touches a
                        // spinner; a parent saved without a relation has it empty, taken as 0.
                        select_city=Result.regin
                        // The relation comes back as text; a value that is not a number falls back
                        // to 0 instead of throwing.
                        select_Related=(Result.related).toIntOrNull() ?: 0

                        // Selects the spinner row whose id matches, which also makes the listener
                        // store the same id; if no id matches, the spinner keeps its default row,
                        // and that row's id replaces the loaded one.
                        for (i in itemsIDRelated.indices) {
                            if (itemsIDRelated[i] == select_Related)
                            {
                                Related.setSelection(i)
                            }
                        }


                        // If Picasso throws while the load is set up, the image view is hidden
                        // instead of showing the placeholder.
                        try {
                            Picasso.get().load(Result.picture)
                                .placeholder(resources.getDrawable(R.drawable.user_placholder))
                                .into(img)
                        } catch (e: Exception) {
                            img!!.visibility = View.GONE
                        }


                        // Children added here get the same move-back listener as the chips made in
                        // setChip, so removing one works the same way.
                        for (i in 0 until (Result.childs).size) {
                            val chip: Chip = Chip(context)
                            chip!!.text = Result.childs[i].name
                            chip.id = Result.childs[i].ID
                            chip.isCheckable = true
                            chip.isChecked = true
                            chipgroupresult!!.addView(chip)
                            chip.setOnClickListener {
                                try {
                                    chipgroupresult!!.removeView(it)
                                    chipGroup!!.addView(it)
                                } catch (e: Exception) {
                                }
                            }


                        }

                    }
                }
            })
    }


    /**
     * Opens the Pix picker for one image with videos excluded; the chosen path returns through
     * onActivityResult under PICK_IMAGE_REQUEST.
     */
    private fun pickImage() {
        var options: Options = Options.init()
            .setRequestCode(PICK_IMAGE_REQUEST)                                           //Request code for activity results
            .setCount(1)                                                    //Number of images to restict selection count
            .setExcludeVideos(true)                                                       //Option to exclude videos
            .setFrontfacing(true)                                                         //Front Facing camera on start
            .setPreSelectedUrls(returnValue)
            .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)                   //Orientation
            .setPath("/pix/images")                                                      //Custom Path For media Storage

        Pix.start(activity!!, options);
    }

    /**
     * Only a successful result with this request code is handled; any exception, including one
     * from missing data, is printed and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {

                if (requestCode == PICK_IMAGE_REQUEST) {
                    val returnValues = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                    if (returnValues != null) {

                        for (i in 0 until returnValues.size) {
                            val image = returnValues[i]
                            // Paths already in returnValue are skipped; with a count of one, at
                            // most one path is loaded.
                            if (!returnValue.contains(image)) {
                                getImage(Uri.fromFile(File(image)), image)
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
     * Decodes the file, limits its longer side to 720 px, keeps it for submit and shows it; an
     * IOException leaves the earlier photo in place.
     */
    private fun getImage(fileUri: Uri?, path: String?) {
        if (fileUri != null) {
            try {
                val bitmap: Bitmap =  MediaStore.Images.Media.getBitmap(
                    activity!!.getContentResolver(),
                    fileUri
                )

                val out: Bitmap = getResizedBitmap(bitmap, 720)!!

                list_photos=out
                img!!.setImageBitmap(out);


            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Scales only when a side is larger than maxSize and keeps the aspect ratio. 1440x960 has
     * ratio 1.5 and becomes 720x480; 960x1440 becomes 480x720; 1000x1000 has ratio 1, takes the
     * else branch and becomes 720x720; 700x700 is returned as it is.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap? {
        var width = image.width
        var height = image.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        if (width <= maxSize && height <= maxSize) {
            return image
        } else if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }


    /**
     * Returns the image as JPEG at quality 70 in Base64; Base64.DEFAULT inserts line breaks into
     * the text.
     */
    fun BitMapToString(userImage: Bitmap?): String? {
        try {
            val baos = ByteArrayOutputStream()
            userImage!!.compress(Bitmap.CompressFormat.JPEG, 70, baos)
            val b: ByteArray = baos.toByteArray()
            var temp: String? = null
            try {
                System.gc()
                temp = Base64.encodeToString(b, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                // retry with stronger compression
                val baos = ByteArrayOutputStream()
                userImage!!.compress(Bitmap.CompressFormat.JPEG, 40, baos)
                temp = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
                Log.e("EWN", "Out of memory error catched")
            }
            return temp
        } catch (e: Exception) {
            return ""
        }
    }


    /**
     * Reads the address from the user preferences, defaulting to ""; it is sent with both create
     * and edit.
     */
    private fun getAddress() : String? {
        val address=activity!!.getSharedPreferences("user", Context.MODE_PRIVATE).getString("Address", "")
        Log.i("Jordan","The address is" + address)
        return address
    }

    /**
     * Reads the city as an Int from the user preferences and returns it as text, so a missing
     * value becomes "0".
     */
    private fun getCity() : String? {
        val city=activity!!.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("City", 0).toString()
        Log.i("Jordan","The city is" + city)
        return city
    }
}
