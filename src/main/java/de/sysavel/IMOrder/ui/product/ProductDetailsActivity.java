/*
 * Shows one product as an HTML page in a WebView and lets the user open related screens, browse
 * photos and add the product to the basket. onCreate reads the extras, wires every button, renders
 * the product from what was passed in, and only then, when connected, asks the service for preview
 * flags and fresh price data. The Product object is shared state: loadPreview copies flags into
 * it, and showProduct and updateRows re-read it after each answer. The group name decides where
 * dialogs appear, where next screens open and what Back does. The environment type "D" selects
 * different service calls from "E" and "L".
 */
package de.sysavel.IMOrder.ui.product;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.zxing.client.android.ScannerGroup;
import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.entities.ProductPhoto;
import de.sysavel.IMOrder.model.IMAddProductToBasketDelegate;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMNoParametersDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.helper.IMImageView;
import de.sysavel.IMOrder.ui.helper.IMProductHTMLProvider;
import de.sysavel.IMOrder.ui.helper.ImageLoader;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

/**
 * Shows one product (extra "product") as an HTML page and refreshes its price and availability.
 * Inside a tab the extra "tabbargroupname" names the hosting group, which shows the dialogs and
 * the next screens. Without it the screen runs on its own and offers no additional info or
 * accessories, because those screens need a group.
 */
public class ProductDetailsActivity extends IMActivity {

	/**
	 * Largest quantity the amount field accepts.
	 */
	final int MAX_QTY = 9999;

	/**
	 * Comes from the "product" extra and is changed in place by loadPreview; showProduct
	 * re-renders it after a successful price request.
	 */
	private Product product;
	/**
	 * Null means the screen runs on its own; "SearchGroup" and "BasketGroup" pick those groups,
	 * and any other value is treated as the scanner group.
	 */
	String tabbargroupname = null;
	/**
	 * Replaced by each showProgressDialogTab call; callbacks dismiss whichever dialog is current
	 * when they run.
	 */
	ProgressDialog Dialog;
	WebView myWebView = null;
	Button btnback;
	Button descriptionButton;
	Button propertiesButton;
	Button datasheetButton;
	Button accessoriesButton;
	Button photosButton;
	HorizontalScrollView photosScroll;
	LinearLayout photosLayout;
	IMImageView photoLarge;
	LinearLayout addLayout;
	EditText qtyEdit;
	Button addButton;
	/**
	 * Stays null until a photo fetch succeeds, so a failed fetch is retried on the next tap, while
	 * a loaded list, even an empty one, is reused.
	 */
	private ArrayList<ProductPhoto> photos = null;
	/**
	 * The loader shows the photo_downloading image in each view until its bitmap arrives.
	 */
	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);

		// The intent must carry extras and a product; most methods dereference product without a
		// null check.
		Bundle extras = getIntent().getExtras();
		tabbargroupname = extras.getString("tabbargroupname");
		product = (Product) extras.getSerializable("product");

		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.headerTitleProductDetails);

		myWebView = (WebView) findViewById(R.id.productWebView);
		imageLoader = new ImageLoader(getApplicationContext(), R.drawable.photo_downloading);

		btnback = (Button) findViewById(R.id.btnback);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});

		descriptionButton = (Button) findViewById(R.id.productDescriptionButton);
		descriptionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAditionalInfo(isEndeavour() ? IMConstants.ADITIONAL_INFO_MARKETING_ENDEAVOUR : IMConstants.ADITIONAL_INFO_MARKETING);
			}
		});
		propertiesButton = (Button) findViewById(R.id.productPropertiesButton);
		propertiesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAditionalInfo(isEndeavour() ? IMConstants.ADITIONAL_INFO_PROPERTIES_ENDEAVOUR : IMConstants.ADITIONAL_INFO_PROPERTIES);
			}
		});
		datasheetButton = (Button) findViewById(R.id.productDatasheetButton);
		datasheetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAditionalInfo(IMConstants.ADITIONAL_INFO_DATASHEET);
			}
		});
		accessoriesButton = (Button) findViewById(R.id.productAccessoriesButton);
		accessoriesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startInGroup(new Intent(ProductDetailsActivity.this, AccessoryActivity.class));
			}
		});
		photosButton = (Button) findViewById(R.id.productPhotosButton);
		photosButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadPhotos();
			}
		});
		photosScroll = (HorizontalScrollView) findViewById(R.id.productPhotosScroll);
		photosLayout = (LinearLayout) findViewById(R.id.productPhotosLayout);
		photoLarge = (IMImageView) findViewById(R.id.productPhotoLarge);

		addLayout = (LinearLayout) findViewById(R.id.productAddLayout);
		qtyEdit = (EditText) findViewById(R.id.productQtyEdit);
		addButton = (Button) findViewById(R.id.productAddButton);
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addToBasket();
			}
		});
		// "D" always adds one piece, so it has no amount field.
		if (isDach()) {
			qtyEdit.setVisibility(View.GONE);
		}
		// Needs the order right of the country's function list; "E" and "L" order only products
		// the search marked as orderable.
		boolean canOrder = IMApplication.sharedInstance().getCountry().getFunctions() != null
				&& IMService.sharedInstance().canOrder() && (isDach() || product.canOrderGlobal);
		// For example, environment "E" with canOrderGlobal false hides the quantity field and the
		// add button.
		addLayout.setVisibility(canOrder ? View.VISIBLE : View.GONE);

		// Reports the view under the previous screen's path, then sets the path so the next screen
		// reports from here.
		WBCallManager.SendOnScreenView(IMApplication.path + "/ProductDetails", "Product Details", "view", null, "Product");
		IMApplication.path = "ProductDetails";

		// The passed-in data is shown first, so an offline user still sees the product and the
		// rows its flags allow.
		showProduct();
		updateRows();
		if (isConnected()) {
			loadPreview();
			loadPriceAndAvailability();
		}
	}

	private boolean isEndeavour() {
		// The country and its environment type must be set before this screen opens, or this call
		// fails.
		return IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E");
	}

	private boolean isDach() {
		return IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("D");
	}

	/**
	 * Renders the product page from the current state of the product.
	 */
	void showProduct() {
		String html = new IMProductHTMLProvider(product, this).htmlForProduct();
		if (html != null) {
			// A null page leaves whatever the WebView showed before, for example the first render
			// when a refresh produces no HTML.
			myWebView.loadDataWithBaseURL("/", html, "text/html", "UTF-8", "/");
		}
	}

	/**
	 * Shows the rows the product's flags allow. Additional info and accessories open screens
	 * that run only inside a tab group.
	 */
	void updateRows() {
		boolean inGroup = tabbargroupname != null;
		// On its own the screen hides every row except photos, because only photos work without a
		// group.
		descriptionButton.setVisibility(inGroup && product.isHasExtraInfo() ? View.VISIBLE : View.GONE);
		propertiesButton.setVisibility(inGroup && product.isHasFeaturesInfo() ? View.VISIBLE : View.GONE);
		// A datasheet needs both the flag and a non-empty URL, so a flagged product without a URL
		// shows no row.
		datasheetButton.setVisibility(inGroup && product.isHasProductPDFSheet()
				&& !TextUtils.isEmpty(product.getProductSheetPDFURL()) ? View.VISIBLE : View.GONE);
		accessoriesButton.setVisibility(inGroup && product.isHasAccessories() ? View.VISIBLE : View.GONE);
		photosButton.setVisibility(product.isHasPhotoGallery() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The preview tells which additional info exists ("E" and "L" only).
	 */
	private void loadPreview() {
		if (isDach()) {
			return;
		}
		// Only the four info flags are copied from the preview, so other fields of product stay as
		// they were. A failure or an empty answer leaves the rows unchanged.
		IMService.sharedInstance().loadProductDetails("PREVIEW", product, new IMFetchArrayDelegate() {

			public void fetchSuccessWithArrayList(ArrayList result) {
				if (result != null && result.size() > 0) {
					Product preview = (Product) result.get(0);
					product.setHasExtraInfo(preview.isHasExtraInfo());
					product.setHasAccessories(preview.isHasAccessories());
					product.setHasProductPDFSheet(preview.isHasProductPDFSheet());
					product.setHasFeaturesInfo(preview.isHasFeaturesInfo());
					updateRows();
				}
			}

			public void fetchFailed() {
			}
		});
	}

	private void loadPriceAndAvailability() {
		// The dialog is not cancelable, so both callbacks must dismiss it.
		showProgressDialogTab();
		IMNoParametersDelegate delegate = new IMNoParametersDelegate() {

			public void onSuccessIMNoParametersDelegate() {
				Dialog.dismiss();
				showProduct();
			}

			public void onFailureIMNoParametersDelegate() {
				Dialog.dismiss();
			}
		};
		if (isDach()) {
			IMService.sharedInstance().updateProduct(product, delegate);
		} else {
			// GetPandA stores its answer as the app's product list; the list screens behind this
			// one keep reading theirs from there, so it is put back.
			final ArrayList<Product> shownProducts = IMApplication.sharedInstance().getProductsList();
			final IMNoParametersDelegate pandaDelegate = delegate;
			ArrayList<Product> products = new ArrayList<Product>();
			products.add(product);
			IMService.sharedInstance().updateProductcallWithPandA(products, new IMNoParametersDelegate() {

				public void onSuccessIMNoParametersDelegate() {
					IMApplication.sharedInstance().setProductsList(shownProducts);
					pandaDelegate.onSuccessIMNoParametersDelegate();
				}

				public void onFailureIMNoParametersDelegate() {
					pandaDelegate.onFailureIMNoParametersDelegate();
				}
			});
		}
	}

	private void loadPhotos() {
		if (photos != null) {
			showPhotos();
			return;
		}
		if (!isConnected()) {
			return;
		}
		showProgressDialogTab();
		IMFetchArrayDelegate delegate = new IMFetchArrayDelegate() {

			public void fetchSuccessWithArrayList(ArrayList result) {
				Dialog.dismiss();
				// A null result counts as no photos, so showPhotos shows the "none" message and
				// the empty list is kept.
				photos = new ArrayList<ProductPhoto>();
				if (result != null) {
					photos.addAll(result);
				}
				showPhotos();
			}

			public void fetchFailed() {
				Dialog.dismiss();
				// photos stays null here, so the next tap on the button fetches again.
				showMessageShort(getString(R.string.productDetails_photos_none));
			}
		};
		if (isDach()) {
			IMService.sharedInstance().fetchPhotosForProduct(product, delegate);
		} else {
			IMService.sharedInstance().fetchPhotosForProductLegacy(product, delegate);
		}
	}

	/**
	 * Thumbnails in a strip; the first photo, or the tapped one, is shown large below.
	 */
	void showPhotos() {
		// Callers only get here once photos is non-null.
		if (photos.isEmpty()) {
			showMessageShort(getString(R.string.productDetails_photos_none));
			return;
		}
		// Thumbnails are built once; later calls reuse the strip and only reset the large view to
		// the first photo.
		if (photosLayout.getChildCount() == 0) {
			// 80 dp in pixels; at a density of 2.0 this gives 160.
			int size = (int) (80 * getResources().getDisplayMetrics().density);
			for (final ProductPhoto photo : photos) {
				IMImageView thumbnail = new IMImageView(this);
				thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				// The tag must be set before DisplayImage, because ImageLoader shows a loaded
				// bitmap only in a view whose tag still equals the URL.
				thumbnail.setTag(photo.getUrlPathThumbnail());
				imageLoader.DisplayImage(photo.getUrlPathThumbnail(), this, thumbnail);
				thumbnail.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showLargePhoto(photo);
					}
				});
				photosLayout.addView(thumbnail);
			}
		}
		photosScroll.setVisibility(View.VISIBLE);
		showLargePhoto(photos.get(0));
	}

	void showLargePhoto(ProductPhoto photo) {
		// Retagging means that if the user taps another photo, a slower load started for the
		// previous one is no longer shown here.
		photoLarge.setTag(photo.getUrlPath());
		imageLoader.DisplayImage(photo.getUrlPath(), this, photoLarge);
		photoLarge.setVisibility(View.VISIBLE);
	}

	void addToBasket() {
		// "D" adds one piece, since its amount field is hidden.
		int qty = 1;
		if (!isDach()) {
			try {
				qty = Integer.parseInt(qtyEdit.getText().toString().trim());
			} catch (NumberFormatException e) {
				// Unreadable input becomes 0 so that the range check rejects it. "abc" and "10000"
				// both show the invalid-quantity message.
				qty = 0;
			}
			if (qty < 1 || qty > MAX_QTY) {
				showMessageShort(getString(R.string.message_basket_invalid_qty));
				return;
			}
		}
		// Offline, the add is dropped without a message, after the amount has already been
		// checked.
		if (!isConnected()) {
			return;
		}
		showProgressDialogTab();
		IMAddProductToBasketDelegate delegate = new IMAddProductToBasketDelegate() {

			public void onSuccess(String title, String description) {
				Dialog.dismiss();
				// "D" may first pass a message of its own, then always (null, null).
				if (title != null) {
					showMessageLong(title + "\n" + description);
				} else {
					showMessageShort(getString(R.string.message_basket_saved));
				}
			}

			public void onFailure() {
				Dialog.dismiss();
				showMessageShort(getString(R.string.productDetails_basket_add_failed));
			}
		};
		// The "D" call takes no quantity; the others pass the checked amount as text.
		if (isDach()) {
			IMService.sharedInstance().addProductToBasket(product, delegate);
		} else {
			IMService.sharedInstance().globalAddProductToBasket(product, String.valueOf(qty), delegate);
		}
	}

	void showAditionalInfo(String type) {
		Intent i = new Intent(this, AditionalProductInfoActivity.class);
		// startInGroup adds the product and the group name to this intent.
		i.putExtra("type", type);
		startInGroup(i);
	}

	/**
	 * Starts the next screen in place of this one inside the hosting group.
	 */
	void startInGroup(Intent i) {
		// Requires a group name; the buttons that lead here are hidden on their own by updateRows.
		i.putExtra("product", product);
		i.putExtra("tabbargroupname", tabbargroupname);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Starting under the group's fixed id replaces the group's current child, and replaceView
		// puts its window on screen.
		if (tabbargroupname.equals("SearchGroup")) {
			View view = SearchGroup.group.getLocalActivityManager().startActivity("Search", i).getDecorView();
			SearchGroup.group.replaceView(view);
		} else if (tabbargroupname.equals("BasketGroup")) {
			View view = BasketGroup.group.getLocalActivityManager().startActivity("Basket", i).getDecorView();
			BasketGroup.group.replaceView(view);
		} else {
			View view = ScannerGroup.group.getLocalActivityManager().startActivity("Scanner", i).getDecorView();
			ScannerGroup.group.replaceView(view);
		}
	}

	/**
	 * The hosting group shows the dialogs; without a group this screen does.
	 */
	private Activity dialogHost() {
		// A ProgressDialog needs the window of the activity that is actually on screen, which
		// inside a tab is the group.
		if (tabbargroupname == null) {
			return this;
		} else if (tabbargroupname.equals("SearchGroup")) {
			return SearchGroup.group;
		} else if (tabbargroupname.equals("BasketGroup")) {
			return BasketGroup.group;
		}
		return ScannerGroup.group;
	}

	private void showProgressDialogTab() {
		Activity host = dialogHost();
		Dialog = new ProgressDialog(host);
		Dialog.setCancelable(false);
		Dialog.setMessage(host.getString(R.string.loading_wait));
		Dialog.show();
	}

	void goBack() {
		// On its own the screen closes; inside a tab the group goes back to its previous screen.
		if (tabbargroupname == null) {
			finish();
		} else if (tabbargroupname.equals("SearchGroup")) {
			SearchGroup.group.back();
		} else if (tabbargroupname.equals("BasketGroup")) {
			BasketGroup.group.back();
		} else {
			ScannerGroup.group.back();
		}
	}

	/**
	 * Routes the system Back key through the same path as the header button.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
}
