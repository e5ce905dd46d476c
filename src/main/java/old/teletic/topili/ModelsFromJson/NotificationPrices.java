package old.teletic.topili.ModelsFromJson;

/**
 * One product price inside a price-list notification. It has the same shape as a line of the price
 * list, so it reuses OfferPriceItem as it is.
 */
public class NotificationPrices extends OfferPriceItem {
}
