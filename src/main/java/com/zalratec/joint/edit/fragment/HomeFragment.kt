/*
 * Builds the home screen's two menus and sends each choice through an image picker to an editor
 * activity. In the top horizontal list, positions 0 to 4 call pickerPicture with types 1 to 5.
 * Position 5 opens an EasyPhotos album of up to nine photos and hands the chosen photos to
 * PuzzleActivity. In the bottom vertical list, positions 0 to 2 map to types 7 to 9. pickerPicture
 * opens a single-image gallery and uses the type to pick the target activity. It passes the type
 * and the picture path as extras, except for type 2, which goes through MyActivity.start.
 */
package com.zalratec.joint.edit.fragment

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zalratec.joint.edit.App
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.EnhanceActivity
import com.zalratec.joint.edit.activity.JqActivity
import com.zalratec.joint.edit.activity.LjActivity
import com.zalratec.joint.edit.activity.MosaicActivity
import com.zalratec.joint.edit.activity.MyActivity
import com.zalratec.joint.edit.activity.PuzzleActivity
import com.zalratec.joint.edit.activity.TzActivity
import com.zalratec.joint.edit.activity.WlActivity
import com.zalratec.joint.edit.activity.WzActivity
import com.zalratec.joint.edit.adapter.HomefootAdpter
import com.zalratec.joint.edit.adapter.HomeheadAdpter
import com.zalratec.joint.edit.base.BaseFragment
import com.zalratec.joint.edit.util.FileUtils
import com.zalratec.joint.edit.util.GlideEngine
import com.zalratec.joint.edit.util.GlideEngines

class HomeFragment : BaseFragment() {
    /**
     * Request code that pickerPicture passes to MyActivity.start for type 2.
     */
    private val actionRequestEditImage = 9
    /**
     * Request code passed to PuzzleActivity.startWithPhotos for the collage entry.
     */
    private val holderPuzzleRequestCode = 85

    override fun initKotlinWidget() {
        // The order of these images must match the position cases in the click listener below.
        // Reordering them changes which entry opens which editor.
        val head = ArrayList<Int>()
        head.add(R.mipmap.home_lj)
        head.add(R.mipmap.home_my)
        head.add(R.mipmap.home_tj)
        head.add(R.mipmap.home_wz)
        head.add(R.mipmap.home_zjxz)
        head.add(R.mipmap.home_pt)


        // Positions 0, 1 and 2 of this list are handled below as types 7, 8 and 9.
        val foot = ArrayList<Int>()
        foot.add(R.mipmap.home_tz)
        foot.add(R.mipmap.home_wl)
        foot.add(R.mipmap.home_msk)


        val adpter = HomeheadAdpter(head)
        adpter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    pickerPicture(1)
                }
                1 -> {
                    pickerPicture(2)

                }
                2 -> {
                    pickerPicture(3)
                }
                3 -> {
                    pickerPicture(4)

                }
                4 -> {
                    pickerPicture(5)

                }
                5 -> {
                    // Here activity is the fragment's host from getActivity(), not a cast property
                    // as in the other fragments. The album allows up to nine photos.
                    EasyPhotos.createAlbum(activity, false, GlideEngine.getInstance()).setCount(9).setPuzzleMenu(false).start(
                        object : SelectCallback() {
                            // Only the Photo list is forwarded; paths and isOriginal are not used.
                            override fun onResult(photos: java.util.ArrayList<Photo>, paths: java.util.ArrayList<String>, isOriginal: Boolean) {
                                PuzzleActivity.startWithPhotos(activity, photos, holderPuzzleRequestCode, false, GlideEngine.getInstance())
                            }
                        })
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_1).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = adpter

        }
        val adpter1 = HomefootAdpter(foot)
        adpter1.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    pickerPicture(7)

                }
                1 -> {
                    pickerPicture(8)

                }
                2 -> {
                    pickerPicture(9)

                }

            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv2).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = adpter1

        }


    }

    /**
     * Selection mode is single, and the callback reads only result[0], so it expects at least one
     * item in the result.
     */
    fun pickerPicture(type: Int) {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngines.createGlideEngine()).selectionMode(PictureConfig.SINGLE)
        .forResult(object: OnResultCallbackListener<LocalMedia?> {
          override fun onResult(result: List<LocalMedia?>) {
           val intent=Intent()
              // Each type names a target class for the shared intent. For example, type 8 from the
              // bottom list sets WlActivity. No menu passes type 6.
              when(type){
                  1->{
                      intent.setClass(mContext, LjActivity::class.java)
                  }
                  2->{
                      // Type 2 opens its own editor instead of the shared intent below
                      MyActivity.start(activity, FileUtils.getGalleryMediaPath(result[0]),   App.getContext().imgPath,actionRequestEditImage)
                      return
                  }
                  3->{
                      intent.setClass(mContext, EnhanceActivity::class.java)
                  }
                  4->{
                      intent.setClass(mContext, WzActivity::class.java)
                  }
                  5->{
                      intent.setClass(mContext, JqActivity::class.java)
                  }
                  7->{
                      intent.setClass(mContext, TzActivity::class.java)
                  }
                  8->{
                      intent.setClass(mContext, WlActivity::class.java)
                  }
                  9->{
                      intent.setClass(mContext, MosaicActivity::class.java)
                  }
              }
               // The target receives the same code it was opened with, for example 9 for
               // MosaicActivity.
               intent.putExtra("type",type)
                // The path is resolved from the first selected item, the same way as in the type 2
                // branch.
                intent.putExtra("picturePath",FileUtils.getGalleryMediaPath(result[0]))
              startActivity(intent)

          }

          // Cancelling the gallery starts no activity.
          override fun onCancel() {
          }
      })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_blank
    }
}
