package com.dalmelia.md.ui.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;
import com.dalmelia.http.AbsRequest;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.MyGridView;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.category.SelectCategoryActivity;
import com.dalmelia.md.ui.images.PicturesDetailActivity;
import com.dalmelia.md.ui.images.SelectImageActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.http.AddProductRequest;
import com.dalmelia.mzg.core.http.DeleteProductRequest;
import com.dalmelia.mzg.core.http.EditProductRequest;
import com.dalmelia.mzg.core.old.model.dao.Category;
import com.dalmelia.mzg.core.old.model.dao.CategoryDao;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.mzg.core.upload.UploadCode;
import com.dalmelia.mzg.core.upload.UploadHelper;
import com.dalmelia.mzg.core.upload.UploadProgressHelper;
import com.dalmelia.mzg.core.utils.IDCreater;
import com.dalmelia.mzg.core.utils.StringUtils;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditProductActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

    private InputMethodManager imm;
	private MyGridView gridView;
	private EditText etName, etDesc;
	private ThumbnailAdapter adapter;
	private CheckBox cbShare;
	private SelectImageService selectImageService;
	private Picasso picasso;
	private Button delBtn , finishEditButton;
	private boolean isEdit = false;
    private List<String> productCategoryIds;
	private CategoryDao categoryDao;
	private LinearLayout tagGroup;
	private HorizontalScrollView hsTagGroup;
    private TextView tvShareCircleLabel , tvProductCategory;
	private Product product;
	private View rlShareRoot;

	/**
	 * Opens the screen in add mode, because no product extra is put in the intent.
	 */
	public static void startActivityForResult(Activity activity, int requestCode) {
		startActivityForResult(activity, requestCode, null);
	}

	/**
	 * A non-null product goes in as a serializable extra and switches the screen into edit mode;
	 * the caller gets the outcome in its own onActivityResult under the given request code.
	 */
	public static void startActivityForResult(Activity activity, int requestCode, Product product) {
		Intent i = new Intent(activity, EditProductActivity.class);
		if (product != null) {
			i.putExtra("product", product);
		}
		activity.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onWmCreate(Bundle savedInstanceState) {
		useCustomActionBar(View.inflate(this, ResourcesUtils.layout
				("activity_create_product"), null));
        selectImageService = SelectImageService.getInstance();
		// The service is a singleton that keeps state across screens, so both the selected and the
		// temporary selections are emptied before this screen fills it, and the limit is set to 9
		// images.
		selectImageService.clear();
        selectImageService.clearTmp();
        selectImageService.setMaxSelectNumber(9);
		picasso = Picasso.with(this);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		initData();
		initView();
	}

	@Override
	public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
		actionBar.needBack();
		actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
		actionBar.needCompleteButton(this);
	}

	private void initView() {
		gridView = (MyGridView) findViewById(ResourcesUtils.id("gridview"));
        rlShareRoot = findViewById(ResourcesUtils.id("rlShareRoot"));
		adapter = new ThumbnailAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setNumRow(3);
		etName = (EditText) findViewById(ResourcesUtils.id("etName"));
		etDesc = (EditText) findViewById(ResourcesUtils.id("etDesc"));
		cbShare = (CheckBox) findViewById(ResourcesUtils.id("cbShare"));
		// For accounts where isTattoo is true the share box starts unchecked; for other accounts
		// it keeps the state set in the layout.
		if (AppRuntime.getUser().getAccount().isTattoo()) {
			cbShare.setChecked(false);
		}
        tvShareCircleLabel = (TextView) findViewById(ResourcesUtils.id("tvShareCircleLabel"));
        tvShareCircleLabel.setText(StringUtils.join("分享到", AppRuntime.circleName));
		delBtn = (Button)findViewById(ResourcesUtils.id("btn_delete"));
		finishEditButton = (Button) findViewById(ResourcesUtils.id("btn_finish_edit"));
		delBtn.setOnClickListener(this);
		/*标签*/
		tagGroup = (LinearLayout) findViewById(ResourcesUtils.id("ll_tags"));
		hsTagGroup = (HorizontalScrollView) findViewById(ResourcesUtils.id("hs_tag_group"));
		hsTagGroup.setOnClickListener(this);
		finishEditButton.setOnClickListener(this);
		// In edit mode the fields are prefilled and the bottom finish button is hidden, leaving
		// only the action bar's finish; in add mode the delete button is hidden instead.
		if(isEdit) {
			etName.setText(product.getTitle());
			etDesc.setText(product.getDescription());
			adapter.setEdit(true);
			setTitle(ResourcesUtils.string("title_activity_edit_product"));
			finishEditButton.setVisibility(View.GONE);
		}else{
			delBtn.setVisibility(View.GONE);
		}
        // product is non-null here because initData creates one in add mode; the share row shows
        // only when getShare returns 0.
        rlShareRoot.setVisibility(product.getShare() == 0 ? View.VISIBLE : View.GONE);
        View selectProductType = findViewById(ResourcesUtils.id("rl_select_product_category"));
        selectProductType.setOnClickListener(this);
        tvProductCategory = (TextView) findViewById(ResourcesUtils.id("tv_product_category"));
        // Only the title of the first category id is shown, looked up in setCategory.
        if (productCategoryIds != null && productCategoryIds.size() > 0) {
			setCategory(productCategoryIds);
        }

        if (product != null && product.getTags() != null) {
            setTags(product.getTags());
        }
    }

	private void initData() {
		product = (Product) getIntent().getSerializableExtra("product");
        if (product != null) {
            setTitle("编辑作品");
            isEdit = true;
            // Existing image URLs are loaded into the shared selection, so the grid shows them and
            // finishEdit later reads them back with any changes.
            List<String> imageUrlList = product.getImageUrlList();
            selectImageService.setNetImagesList(imageUrlList);
            if (product.getCategoryIds() != null) {
                productCategoryIds = product.getCategoryIds();
            }
        } else {
            setTitle("添加作品");
            product = new Product();
        }
	}

	/*编辑完成*/
	private void finishEdit() {
		String name = etName.getText().toString();
		String desc = etDesc.getText().toString();

		// Images are checked first, then the title; if either check fails the method returns
		// before the product is changed.
		if (!checkImages(selectImageService.getSelectedImagesPaths())) {
			return;
		}
		if (!checkTitle(name)) return;

        product.setDescription(desc);
		product.setTitle(name);
		product.setImageUrlList(selectImageService.getSelectedImagesPaths());

        if (productCategoryIds != null) {
            product.setCategoryIds(productCategoryIds);
        }

        // Only a new product gets a generated id with the prefix "c" and the current time as
        // publish time; an edited product keeps its own.
        if (!isEdit) {
            product.setId(IDCreater.create("c"));
            product.setPublishTime(System.currentTimeMillis());
        }
        submit();
	}

	private void submit () {
		// A copy of the product's list is filtered, so the product and the shared selection keep
		// every path until onSuccess replaces the list.
		List<String> needUploadImages = new ArrayList<String>(product.getImageUrlList());
        final List<String> oldImages = new ArrayList<String>();
        Iterator<String> iterator = needUploadImages.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            if (!path.startsWith("file:///")) {
                oldImages.add(path);
                iterator.remove();
            }
        }

        // With nothing local to upload, the request goes out directly.
        if (needUploadImages.size() == 0) {
            submitProduct();
        } else {
            UploadProgressHelper.upload(this, needUploadImages, new UploadHelper.Callback() {
                @Override
                protected void onSuccess(List<String> paths, List<String> uploadedKeys) {
                    List<String> tempList = new ArrayList<String>();
                    tempList.addAll(oldImages);
                    tempList.addAll(uploadedKeys);
                    product.setImageUrlList(tempList);
                    submitProduct();
                }

                @Override
                public void onFailure(UploadCode code, List<String> paths, List<String> errKeys) {
                    // On upload failure only a toast appears; the product is not submitted and the
                    // screen stays open.
                    ToastUtils.showCommonSafe(context, "上传错误");
                }
            }).start();
        }
	}

	/**
	 * Add mode sends an AddProductRequest and edit mode an EditProductRequest held through the
	 * same base type. Either one shares only when the box is both visible and checked, and both
	 * report to editCallback.
	 */
	void submitProduct () {
        if (!isEdit) {
            AddProductRequest addProductRequest = new AddProductRequest(context)
                    .setProduct(product);
            if (cbShare.getVisibility() == View.VISIBLE && cbShare.isChecked()) {
                addProductRequest.share();
            }
            addProductRequest.execute(editCallback);
        } else {
            AddProductRequest editProductRequest = new EditProductRequest(context)
                    .setProduct(product);
            if (cbShare.getVisibility() == View.VISIBLE && cbShare.isChecked()) {
                editProductRequest.share();
            }
            editProductRequest.execute(editCallback);
        }
    }

	/**
	 * An empty list shows a toast and fails, while a null list passes as valid.
	 */
	private boolean checkImages(List<String> paths) {
		boolean valid = false;
		if (paths != null && paths.size() == 0) { /** 没有选择图片 **/
            String hint = getResources().getString(ResourcesUtils.
					string("please_input_images"));
			Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * An empty or null title shakes the name field, gives it focus and forces the soft keyboard
	 * open.
	 */
	private boolean checkTitle(String title) {
		boolean valid = true;
		if (TextUtils.isEmpty(title)) {
			YoYo.with(Techniques.Shake).playOn(etName);
			etName.requestFocus();
			imm.showSoftInput(etName,InputMethodManager.SHOW_FORCED);
			valid = false;
		}
		return valid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter tags only the add cell, with "Add". Tapping it clears the temporary
		// selection and opens image selection under request code 2; any other cell opens the image
		// viewer at that position.
		if (view.getTag() != null) {/** 添加按钮**/
            selectImageService.clearTmp ();
            Intent i = new Intent(this, SelectImageActivity.class);
			startActivityForResult(i, 2);
		} else { /* 点击查看图片 */
			Intent i = new Intent(this, PicturesDetailActivity.class);
			i.putExtra("index", position);
			startActivity(i);
		}
	}

	/***
	 * 网络请求回调
	 */
	private AbsRequest.Callback<Product> editCallback = new AbsRequest.Callback<Product>() {
		@Override
		public void onSuccess(int statusCode, Product product) {
            // isEdit decides which success handler runs; only onSuccess is overridden here.
            if (!isEdit) {
				createProductSuccess(product);
			}else {
				updateProductSuccess(product);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Codes 2 and 5 only redraw the grid, because the image screens change the shared
		// selection directly. Code 1 carries a "tag" string list that replaces the product's tags.
		// Cancelled results are dropped without calling the superclass.
		if (resultCode != RESULT_CANCELED) {
			/* 图片添加 */
            if (requestCode == 2 && resultCode == RESULT_OK) {
				adapter.notifyDataSetChanged();
			}
			/* 图片编辑 */
			else if (requestCode == 5 && resultCode == RESULT_OK) {
                adapter.notifyDataSetChanged();
			} else if (requestCode == 1 && resultCode == RESULT_OK) {

				List<String> tags = data.getStringArrayListExtra("tag");
                setTags(tags);
            }
            else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

    /**
     * Stores the ids and shows the title of the first one; the list must not be empty. A database
     * error or a missing row leaves the label unchanged.
     */
    private void setCategory(List<String> category) {
        productCategoryIds = category;
        categoryDao = (CategoryDao) AppRuntime.getDao(Category.class);
        Category selectedCategory = null;
        try {
            selectedCategory = categoryDao.queryForId(category.get(0));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (selectedCategory != null) {
            tvProductCategory.setText(selectedCategory.getTitle());
        }
    }

	/*编辑Adapter*/
	class ThumbnailAdapter extends BaseAdapter {
		public int getCount() {
			// Adds one extra cell for the add button while canAdd is true; for example, 4 selected
			// images give 5 cells.
			return selectImageService.canAdd() ? selectImageService.getSelectedImagesPaths().size() + 1 : selectImageService.getSelectedImagesPaths().size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every position, so convertView is not reused.
			View view = View.inflate(context, ResourcesUtils.layout("view_square_pic"), null);
			View ivDelete = view.findViewById(ResourcesUtils.id("ivDelete"));
			ImageView pic = (ImageView) view.findViewById(ResourcesUtils.id("pic"));
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the entry at this position from the service's result and from the
					// selected path list, then redraws the grid so later images shift down one
					// cell.
					selectImageService.removeFromResult(position);
					selectImageService.getSelectedImagesPaths().remove(position);
					adapter.notifyDataSetChanged();
				}
			});

			// The tag tells onItemClick which cell is which: null for an image, "Add" for the
			// position just past the last image.
			view.setTag(null);
			if (position >= selectImageService.getSelectedImagesPaths().size()) { /*添加按钮**/
				ivDelete.setVisibility(View.GONE);
				pic.setImageResource(ResourcesUtils.drawable("ic_add_pic"));
				view.setTag("Add");
			} else {
				ivDelete.setVisibility(View.VISIBLE);
				ivDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        selectImageService.removeFromResult(position);
                        selectImageService.getSelectedImagesPaths().remove(position);
						adapter.notifyDataSetChanged();
					}
				});

				String uri = selectImageService.getSelectedImagesPaths().get(position);
				// Thumbnails are loaded at 120dp square and center-cropped.
				picasso.load(uri).resize(ContextUtils.dip2px(120),
						ContextUtils.dip2px(120))
						.centerCrop().into(pic);
			}
			return view;
		}

		public void setEdit(boolean edit) {
			// Writes the activity's isEdit field, because the adapter has no field of its own.
			isEdit = edit;
		}
	}

	@Override
	protected void onDestroy() {
        // Empties the shared selection so the next screen that uses the service does not see this
        // product's images.
        selectImageService.clear();
        super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourcesUtils.id("actionBarTvFinish")) {
			finishEdit();
		}else if(id == ResourcesUtils.id("btn_finish_edit"))
		{
			finishEdit();
		} else if (id == ResourcesUtils.id("btn_delete")) {
			new AlertDialog.Builder(this)
					.setMessage("是否删除作品？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// After confirmation the delete request is sent with the
									// product's id. deleteProductSuccess runs only when the
									// request succeeds, while the dialog closes right away.
									new DeleteProductRequest(context)
											.setProductId(product.getId())
											.execute(new AbsRequest.Callback<Void>() {
										@Override
										public void onSuccess(int statusCode, Void aVoid) {
                                            deleteProductSuccess();
										}
									});

									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
        } else if (id == ResourcesUtils.id("rl_select_product_category") || id == ResourcesUtils
				.id("hs_tag_group")) {
			// The category row and the tag strip both open the same tag picker.
			selectTag();
		}
	}

	/**
	 * 创建作品成功
	 */
	private void createProductSuccess(Product product) {
		Intent result = new Intent();
		// resultType 0 tells the caller a product was created; the share screen is started before
		// this one finishes.
		result.putExtra("resultType", 0);
		result.putExtra("product" , product);
		setResult(RESULT_OK, result);
		ShareProductActivity.startActivity(this, product);
		finish();
	}

	/**
	 * 更新作品成功
	 */
	private void updateProductSuccess(Product product) {
		Intent result = new Intent();
        result.putExtra("resultType", 2);
        result.putExtra("product", product);
		setResult(RESULT_OK, result);
		finish();
	}

	/***
	 * 删除成功
	 */
	public void deleteProductSuccess () {
		Intent result = new Intent();
		result.putExtra("resultType", 1);
		// Only the id of the deleted product is returned, under deleteId.
		result.putExtra("deleteId", product.getId());
		setResult(RESULT_OK, result);
		finish();
	}

	private void setTags(List<String> tags) {
        tagGroup.removeAllViews();

        // The list is stored on the product as well as drawn, so the chosen tags go out with the
        // next submit.
        product.setTags(tags);
        for (String tag : tags) {
            TextView tagView = new TextView(EditProductActivity.this);
            tagView.setText(tag);
            tagView.setTextColor(Color.WHITE);

            LinearLayout.LayoutParams params;
            // Tags of 2 or 3 characters get an 80dp chip and tags of any other length a 90dp chip;
            // all chips are 26dp tall with a 2dp left margin.
            if (tag.length() != 3 && tag.length() != 2) {
                params = new LinearLayout.LayoutParams(ContextUtils
                        .dip2px(90), ContextUtils.dip2px(26));
            } else {
                params = new LinearLayout.LayoutParams(ContextUtils
                        .dip2px(80), ContextUtils.dip2px(26));
            }

            params.setMargins(ContextUtils.dip2px(2), 0, 0, 0);
            tagView.setGravity(Gravity.CENTER);
            tagView.setBackgroundResource(ResourcesUtils
                    .drawable("shape_tag_radio_checked"));
            tagView.setLayoutParams(params);
            tagGroup.addView(tagView);
        }
	}
	
	private void selectTag() {
		// Passes the current tags to the picker, or null if there is no product.
		ArrayList<String> tags = null;
		if(product != null){
			tags = product.getTags();
		}
		SelectCategoryActivity.startActivityForResult(this, tags);
	}
}
