package edu.misania.tachl.mobileCMS.services;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.events.MenuItemsEvent;
import edu.misania.tachl.mobileCMS.events.UnauthorizedEvent;
import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.models.ItemReceiptAction;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.models.MenuItem;
import edu.misania.tachl.mobileCMS.models.Navigation;
import edu.misania.tachl.mobileCMS.tools.common.AppSettings;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Loads CMS items from the server and reports them as ItemEvents on EventBus (on the main thread).
 * An item is read as Item, Menu or CustomItem by its ItemTypeId. A loaded menu is followed by a
 * MenuItemsEvent with its items and, for each item that points at a target, an ItemEvent with the
 * target and the AddToMenu action. A failed request or an empty answer gives an ItemEvent without
 * an item; a refused token (401) or an unreachable server gives an UnauthorizedEvent.
 */
public class ItemService {
    private final ItemApi itemApi;
    private final Gson gson;

    interface ItemApi {
        @GET("api/Items/{id}")
        Call<JsonElement> getItem(@Path("id") int itemId);

        @GET("api/Items/{id}/Next")
        Call<JsonElement> getNextItem(@Path("id") int itemId);
    }

    public ItemService(Context context, AppSettings appSettings) {
        itemApi = ApiClient.retrofit(context, appSettings).create(ItemApi.class);
        gson = ApiClient.gson();
    }

    /**
     * Loads an item to be shown. The event's calling item is an empty Item, never null.
     */
    public void getItem(int itemId) {
        getItem(itemId, ItemReceiptAction.NavigateToItem, null, new Item());
    }

    /**
     * Loads an item for the calling item; the event carries both and the action. The navigation
     * (how the item is to be shown) does not change what is loaded.
     */
    public void getItem(int itemId, final ItemReceiptAction action, Navigation navigation, final Item callingItem) {
        itemApi.getItem(itemId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 401) {
                    EventBus.getDefault().post(new UnauthorizedEvent());
                    return;
                }
                Item item = response.isSuccessful() ? toItem(response.body()) : null;
                EventBus.getDefault().post(new ItemEvent(item, callingItem, action));
                // The targets of a menu's items are loaded only for the menu that was asked for,
                // not for items that arrive as targets themselves.
                if (item instanceof Menu && action != ItemReceiptAction.AddToMenu) {
                    postMenuItems((Menu) item);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                EventBus.getDefault().post(new UnauthorizedEvent());
            }
        });
    }

    /**
     * Loads the item that follows itemId in its sequence and posts it with the SetNextItem action.
     * Nothing is posted when there is none (204).
     */
    public void getNextItem(int itemId, final Item callingItem) {
        itemApi.getNextItem(itemId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 401) {
                    EventBus.getDefault().post(new UnauthorizedEvent());
                } else if (response.code() != 204) {
                    Item item = response.isSuccessful() ? toItem(response.body()) : null;
                    EventBus.getDefault().post(new ItemEvent(item, callingItem, ItemReceiptAction.SetNextItem));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                EventBus.getDefault().post(new UnauthorizedEvent());
            }
        });
    }

    private void postMenuItems(Menu menu) {
        if (menu.getItems() == null) {
            menu.setItems(new ArrayList<MenuItem>());
        }
        EventBus.getDefault().post(new MenuItemsEvent(menu, menu.getItems()));
        for (MenuItem menuItem : menu.getItems()) {
            if (menuItem.getTargetItemId() > 0) {
                getItem(menuItem.getTargetItemId(), ItemReceiptAction.AddToMenu, null, menu);
            }
        }
    }

    /**
     * Reads an item as the class its ItemTypeId names; null for an empty answer.
     */
    private Item toItem(JsonElement json) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        int itemTypeId = object.has("ItemTypeId") && !object.get("ItemTypeId").isJsonNull()
                ? object.get("ItemTypeId").getAsInt() : Item.CONTENT;
        switch (itemTypeId) {
            case Item.MENU:
                return gson.fromJson(object, Menu.class);
            case Item.CUSTOM:
                return gson.fromJson(object, CustomItem.class);
            default:
                return gson.fromJson(object, Item.class);
        }
    }
}
