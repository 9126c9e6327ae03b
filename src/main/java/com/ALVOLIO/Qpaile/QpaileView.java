/*
 * Exposes YobvqcOfferActivity under this package, adding no behaviour of its own.
 */
package com.ALVOLIO.Qpaile;

import com.cylenex.YobvqcOfferActivity;

public class QpaileView extends YobvqcOfferActivity{

}
