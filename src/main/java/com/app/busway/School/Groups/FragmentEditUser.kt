/*
 * Uses the add-user sheet layout, filled in advance, to edit one existing group member.
 * onCreateView reads the member's id, name, trip type id, user group id and absence days from the
 * arguments, shows the name, hides the search field, ticks the matching weekday boxes and
 * preselects the trip type. The button then calls Create_User, which sends the same AppendUser
 * request as FragmentAddUser but uses the stored ID and UserGroupID instead of a searched chip. On
 * success the member list is refreshed and this sheet dismisses itself.
 */
package com.app.busway.School.Groups

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.app.busway.School.Model.LoginModels.CodesModel
import com.app.busway.School.Model.LoginModels.StatusModel
import com.app.busway.School.R
import com.app.busway.School.Rest.ApiClient
import com.app.busway.School.Rest.ApiInterface
import com.app.busway.School.Rest.LocaleHelper

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentEditUser : SuperBottomSheetFragment() {

 lateinit var sunday: CheckBox
 lateinit var saturday: CheckBox
 lateinit var monday: CheckBox
 lateinit var tuesday: CheckBox
 lateinit var wednesday: CheckBox
 lateinit var thursday: CheckBox
 var select_type_trip: Int = 0
 var Token: String? = null
 var Lang: String? = null
 var ID_Group: String? = null
 /**
  * Member id from the arguments, sent in place of the chip id that FragmentAddUser sends.
  */
 var ID: String? = null
 var FullName: String? = null
 var TripsType: String? = null
 var UserGroupID: String? = null
 var DisplayOrder: String? = null
 /**
  * Trip type id from the arguments, used by GetType_trip to preselect the spinner. It is 0 when
  * absent, which matches the first entry.
  */
 var TripsTypeId: Int= 0
 lateinit var dialog: ProgressDialog
 lateinit var type_trip: Spinner
 lateinit var tripTypeIds: IntArray
 lateinit var search_edittext: EditText
 /**
  * Absence days from the arguments as lowercase day names, compared against the checkbox names
  * below.
  */
 val getArrayDaysOfAbsence = ArrayList<String>()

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
  AddBTN.text=resources.getString(R.string.update_user_group)


  dialog = ProgressDialog(activity)
  dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
  dialog.setMessage(getString(R.string.plz_wait))
  dialog.isIndeterminate = true
  dialog.setCanceledOnTouchOutside(false)

  type_trip = view?.findViewById(R.id.type_trip)!!
var name= view.findViewById<TextView>(R.id.name)

  name.visibility=View.VISIBLE
  // If the day list is missing, the !! throws and the exception is swallowed. The values read
  // before it are already set, and only the list stays empty.
  try {
   arguments?.run {
    ID_Group = arguments?.getString("ID_Group", "")
    ID = arguments?.getString("ID", "")
    FullName = arguments?.getString("FullName", "")
    name.text="$FullName"
    TripsType = arguments?.getString("TripsType", "")
    DisplayOrder = arguments?.getString("DisplayOrder", "")
    TripsTypeId = arguments!!.getInt("TripsTypeId", 0)
    UserGroupID = arguments?.getString("UserGroupID", "")
    getArrayDaysOfAbsence.addAll ( arguments?.getStringArrayList("getArrayDaysOfAbsence")!!)
   }
  } catch (e: Exception) {
  }

  // Has to run after the arguments are read, because it preselects the spinner from TripsTypeId.
  GetType_trip(type_trip)
  saturday = view?.findViewById(R.id.saturday)!!
  sunday = view?.findViewById(R.id.sunday)!!
  monday = view?.findViewById(R.id.monday)!!
  tuesday = view?.findViewById(R.id.tuesday)!!
  wednesday = view?.findViewById(R.id.wednesday)!!
  thursday = view?.findViewById(R.id.thursday)!!

// Each known name ticks its box, unknown names are ignored, and repeated names just tick the same
// box again. For example, [monday, thursday] ticks those two boxes.
if (getArrayDaysOfAbsence.size>0){
 for (i in getArrayDaysOfAbsence.indices)
  if (getArrayDaysOfAbsence.get(i)=="saturday"){
   saturday.isChecked=true
  }else  if (getArrayDaysOfAbsence.get(i)=="sunday"){
   sunday.isChecked=true
  }else  if (getArrayDaysOfAbsence.get(i)=="monday"){
   monday.isChecked=true
  }else  if (getArrayDaysOfAbsence.get(i)=="tuesday"){
   tuesday.isChecked=true
  }else  if (getArrayDaysOfAbsence.get(i)=="wednesday"){
   wednesday.isChecked=true
  }else  if (getArrayDaysOfAbsence.get(i)=="thursday"){
   thursday.isChecked=true
  }
}
  AddBTN.setOnClickListener {

   if (validation()) {
    dialog.show()
    Create_User(ID_Group)
   }

  }

  search_edittext = view?.findViewById(R.id.search_edittext)!!
  // The member is fixed by ID from the arguments, so no search is offered.
  search_edittext.visibility=View.GONE





  return view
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

   override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    for (i in tripTypeIds.indices)
     if (adapterHaye.getItem(position) == Name[i]) {
      select_type_trip = tripTypeIds[i]
     }
   }
  }

  // The matching index is selected so that the spinner listener, once it reports the selection,
  // sets select_type_trip. For example, TripsTypeId 1 selects index 1 (go trip).
  for (j in 0 until tripTypeIds.size) {
   if (tripTypeIds[j]== TripsTypeId) {
    spinner.setSelection(j); //sets your desired item as selected
   }
  }


 }

 //validation
 fun validation(): Boolean {

  var is_valid: Boolean = true




  return is_valid
 }

 /**
  * Sends the stored ID and UserGroupID with the trip type and the ticked days, in
  * Saturday-to-Thursday order, to the same AppendUser path that FragmentAddUser uses.
  */
 fun Create_User(
  ID_Group: String?
 ) {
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
   "$ID",
   "$ID_Group",
   "$select_type_trip",
   getArrayDays,UserGroupID
  ).enqueue(object : Callback<StatusModel> {
   override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {

    // On success the progress dialog closes, the list is refreshed even if the sheet has closed,
    // any message is shown as a toast, and this sheet closes itself with dismiss().
    if (response.isSuccessful) {
     dialog.dismiss()
     val statusModel: StatusModel = response.body()!!
     StudentUserFragment.Refresh()
     if (!isAdded) return
     if (!statusModel.message.equals("")) {

      Toast.makeText(
       context,
       statusModel.message,
       Toast.LENGTH_LONG
      ).show()
     }

     dismiss()

    } else {
     dialog.dismiss()
     try {
      // The error body is parsed as JSON with a "Message" field, and any failure while reading it
      // is swallowed without a toast.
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
 }
}
