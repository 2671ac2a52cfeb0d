/*
 * Shows a bottom sheet that adds one user to a group: the user types a name, picks one match from
 * the search chips, chooses a trip type and weekdays, and submits. The text watcher calls
 * searchForResults, whose response fills chipGroup through setChip, and clicking a match puts a
 * checked copy of it into chipgroupresult. The add button runs validation, which needs a checked
 * chip in chipgroupresult, and then Create_User posts that chip's id with the group id,
 * select_type_trip and the ticked days. Token, Lang, ID_Group and the views are set in
 * onCreateView and read later by the listeners and callbacks.
 */
package com.app.busway.School.Groups

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.app.busway.School.Model.LoginModels.CodesModel
import com.app.busway.School.Model.LoginModels.ResultSearchNotiModelApi
import com.app.busway.School.Model.LoginModels.StatusModel
import com.app.busway.School.R
import com.app.busway.School.Rest.ApiClient
import com.app.busway.School.Rest.ApiInterface
import com.app.busway.School.Rest.LocaleHelper
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import java.util.ArrayList
import java.util.HashSet

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentAddUser : SuperBottomSheetFragment() {

    lateinit var sunday: CheckBox
    lateinit var saturday: CheckBox
    lateinit var monday: CheckBox
    lateinit var tuesday: CheckBox
    lateinit var wednesday: CheckBox
    lateinit var thursday: CheckBox
    /**
     * Id of the chosen trip type, written only by the spinner listener in GetType_trip and sent by
     * Create_User.
     */
    var select_type_trip: Int = 0
    /**
     * Read from the "user" shared preferences in onCreateView, an empty string when absent, and
     * sent with both requests.
     */
    var Token: String? = null
    var Lang: String? = null
    var ID_Group: String? = null
    lateinit var dialog: ProgressDialog
    lateinit var type_trip: Spinner
    lateinit var tripTypeIds: IntArray
    lateinit var search_edittext: EditText
    lateinit var chipGroup: ChipGroup
    lateinit var chipgroupresult: ChipGroup

    override fun getStatusBarColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.colorAccent)
    }

    override fun getCornerRadius(): Float {
        return context!!.resources.getDimension(R.dimen._50sdp)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The saved language and the font setup are applied before the layout is inflated.
        LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context))
        ViewPump.init(ViewPump.builder()
            .addInterceptor(CalligraphyInterceptor(
                CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/Cairo-Regular.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()))
            .build())

        super.onCreateView(inflater, container, savedInstanceState)
        val view: View = inflater.inflate(R.layout.fragment_add_user_sheet, container, false)
        Token =
            requireContext()?.getSharedPreferences("user", Context.MODE_PRIVATE)
                ?.getString("token", "")
        Lang = LocaleHelper.getLanguage(requireContext())


        val AddBTN = view.findViewById<AppCompatButton>(R.id.AddBTN)
        AddBTN.text=resources.getString(R.string.add_user_group)


        dialog = ProgressDialog(activity)
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog.setMessage(getString(R.string.plz_wait))
        dialog.isIndeterminate = true
        dialog.setCanceledOnTouchOutside(false)

        type_trip = view?.findViewById(R.id.type_trip)!!
        // GetType_trip also fills tripTypeIds, which the spinner listener reads, so it has to
        // run before any selection event.
        GetType_trip(type_trip)

        // With an arguments bundle that lacks the key, ID_Group becomes an empty string; with no
        // bundle it stays null, and any exception here is swallowed.
        try {
            arguments?.run {
                ID_Group = arguments?.getString("ID_Group", "")
            }
        } catch (e: Exception) {
        }

        saturday = view?.findViewById(R.id.saturday)!!
        sunday = view?.findViewById(R.id.sunday)!!
        monday = view?.findViewById(R.id.monday)!!
        tuesday = view?.findViewById(R.id.tuesday)!!
        wednesday = view?.findViewById(R.id.wednesday)!!
        thursday = view?.findViewById(R.id.thursday)!!

        // The progress dialog is shown only after validation passes. Every callback branch of
        // Create_User dismisses it, but a failure that comes after the sheet has closed.
        AddBTN.setOnClickListener {

            if (validation()) {
                dialog.show()
                Create_User(ID_Group)
            }

        }

        search_edittext = view?.findViewById(R.id.search_edittext)!!


        search_edittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Clearing the field empties the search chips, and a query goes out only from three
            // characters on: typing "ab" sends nothing, while "abc" sends FullName=abc. Every
            // further keystroke sends another request, and whichever answer is handled last sets
            // the chips.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    chipGroup.removeAllViews()
                } else {
                    if (s.length > 2) {
                        searchForResults("$s")
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Assigned after the watcher is attached, which works because text change events come only
        // from typing after onCreateView has returned.
        chipGroup = view?.findViewById(R.id.chipgroup)!!
        chipgroupresult = view?.findViewById(R.id.chipgroupresult)!!

        return view
    }

    /**
     * Replaces the search chips with one checkable chip per result. Clicking a chip adds a checked
     * copy to chipgroupresult and removes the clicked chip, but only while chipgroupresult has no
     * checked chip, so at most one user is picked at a time. Clicking the copy moves it back into
     * chipGroup.
     */
    fun setChip(searchItems: List<ResultSearchNotiModelApi.CodesModel>) {
        chipGroup.removeAllViews()
        for (i: Int in 0 until searchItems.size) {
            var chip = Chip(context)
            chip.text = searchItems[i].name
            chip.isCheckable = true
            // Each click listener reads the result at its own index.
            val selectedI = i

            chip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(searchChip: View) {
                    if (chipgroupresult.checkedChipIds.size == 0) {
                        var chip2 = Chip(context)
                        chip2.text = searchItems[selectedI].name
                        // The user id becomes the view id, which is what checkedChipIds later
                        // hands to Create_User.
                        chip2.id = searchItems[selectedI].id
                        chip2.isCheckable = true
                        chip2.isChecked = true
                        chipgroupresult.addView(chip2)
                        chip2.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(selectedChip: View) {
                                try {
                                    chipgroupresult.removeView(selectedChip)
                                    chipGroup.addView(selectedChip)
                                } catch (e: Exception) {
                                }
                            }

                        })
                        chipGroup.removeView(searchChip)
                        Log.e("OnCheckedChangeListener", "Called")
                    }
                }

            })
            chipGroup.addView(chip)

        }
    }

    fun searchForResults(query: String) {
        val apiService = ApiClient.getClient().create(ApiInterface::class.java)
        apiService.SearchAllUser(
            Token, Lang, "groups/v2/Options?" +
                    "FullName=$query"
        ).enqueue(object : Callback<ResultSearchNotiModelApi> {
            override fun onResponse(
                call: Call<ResultSearchNotiModelApi>,
                response: Response<ResultSearchNotiModelApi>
            ) {
                // An answer that comes after the sheet has closed is dropped. Unsuccessful
                // responses and failures leave the current chips unchanged.
                if (!isAdded) return
                if (response.isSuccessful) {
                    // Only the users list of the result is shown.
                    setChip(response.body()!!.result.users)
                }
            }

            override fun onFailure(call: Call<ResultSearchNotiModelApi>, t: Throwable) {

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

//Spinner Types
fun GetType_trip(spinner: Spinner) {
    val tripTypes = ArrayList<CodesModel>()


    tripTypes.add(
        CodesModel(
            0,
            "${getString(R.string.all)}"
        )
    )

    tripTypes.add(
        CodesModel(
            1, "${getString(R.string.go_trip)}"
        )
    )

    tripTypes.add(
        CodesModel(
            2, "${getString(R.string.return_trip)}"
        )
    )



    val adapterHaye: ArrayAdapter<String>
    val Name = arrayOfNulls<String>(tripTypes.size)
    tripTypeIds = IntArray(tripTypes.size)
    for (i in tripTypes.indices) {
        val tripType = tripTypes[i]
        tripTypeIds[i] = tripType.id
        Name[i] = tripType.name
    }
    adapterHaye = ArrayAdapter(requireContext(), R.layout.tv, Name)
    spinner.adapter = adapterHaye

    spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

        // Finds the id by matching the displayed label. While the labels are distinct, this gives
        // tripTypeIds[position].
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // For example, choosing the third entry matches Name[2], so select_type_trip becomes
            // 2.
            for (i in tripTypeIds.indices)
                if (adapterHaye.getItem(position) == Name[i]) {
                    select_type_trip = tripTypeIds[i]
                }
        }
    }
}

//validation
fun validation(): Boolean {

    // Only the result chips are checked, so the trip type and the days may stay at their defaults;
    // with no checked chip it shows a toast and returns false.
    var is_valid: Boolean = true

    if (chipgroupresult.checkedChipIds.size == 0) {

        Toast.makeText(
            context,
            resources.getString(R.string.plz_select_student),
            Toast.LENGTH_SHORT
        ).show()

        is_valid = false
    }


    return is_valid
}

/**
 * Collects the checked result chip ids and the ticked weekdays, then posts them to
 * groups/v2/AppendUser. Days are added in a fixed Saturday-to-Thursday order, whatever order they
 * were ticked in: ticking Monday and then Saturday gives [saturday, monday].
 */
fun Create_User(
    ID_Group: String?
) {
    // Drop duplicate ids from the selected chips
    var selectedIdsUsers: MutableList<Int> = chipgroupresult.checkedChipIds
    val setUsers = HashSet<Int>()
    setUsers.addAll(selectedIdsUsers)
    selectedIdsUsers.clear()
    selectedIdsUsers.addAll(setUsers)
    var getArrayDays = ArrayList<String>()

    if (saturday.isChecked) {
        getArrayDays.add("saturday")
    }
    if (sunday.isChecked) {
        getArrayDays.add("sunday")
    }
    if (monday.isChecked) {
        getArrayDays.add("monday")
    }
    if (tuesday.isChecked) {
        getArrayDays.add("tuesday")
    }
    if (wednesday.isChecked) {
        getArrayDays.add("wednesday")
    }
    if (thursday.isChecked) {
        getArrayDays.add("thursday")
    }
    val apiService = ApiClient.getClient().create(ApiInterface::class.java)

    apiService.users_group_add(
        Token,
        "application/x-www-form-urlencoded", Lang,
        "groups/v2/AppendUser",
        "${selectedIdsUsers[0]}",
        "$ID_Group",
        "$select_type_trip",
        getArrayDays,""
    ).enqueue(object : Callback<StatusModel> {
        override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {

            // On success the progress dialog closes and StudentUserFragment.Refresh runs even when
            // the sheet has already closed. A non-empty message is shown as a toast, and then
            // StudentUserFragment.sheetAdapterUser is dismissed.
            if (response.isSuccessful) {
                dialog.dismiss()
                val statusModel: StatusModel = response.body()!!
                StudentUserFragment.Refresh()
                // A sheet closed before the answer came has nothing left to show it on.
                if (!isAdded) return
                if (!statusModel.message.equals("")) {

                    Toast.makeText(
                        context,
                        statusModel.message,
                        Toast.LENGTH_LONG
                    ).show()
                }

                StudentUserFragment.sheetAdapterUser.dismiss()

            } else {
                dialog.dismiss()
                try {
                    // The error body is parsed as JSON with a "Message" field. A missing body, bad
                    // JSON or a missing field throws, and the exception is swallowed, so no toast
                    // appears.
                    val obj = JSONObject(response.errorBody()!!.string())
                    Toast.makeText(
                        context,
                        obj.getString("Message"),
                        Toast.LENGTH_LONG
                    ).show()

                } catch (e: Exception) {

                }

            }
        }

        override fun onFailure(call: Call<StatusModel>, t: Throwable) {
            if (!isAdded) return
            dialog.dismiss()
            Toast.makeText(
                context,
                getString(R.string.msg_internet_error),
                Toast.LENGTH_LONG
            ).show()
        }
    })
}}
