package com.briderix.model

/**
 * A stock of the portfolio summary with its price. The app reads none of its fields.
 */
class StockWithPrice
