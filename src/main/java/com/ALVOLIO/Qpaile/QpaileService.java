/*
 * Exposes YobvqcOfferHelpService under this package, adding no behaviour of its own.
 */
package com.ALVOLIO.Qpaile;

import com.cylenex.YobvqcOfferHelpService;

public class QpaileService extends YobvqcOfferHelpService{

}
