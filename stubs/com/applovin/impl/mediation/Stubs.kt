// Stand-in for the AppLovin SDK (com.applovin.impl.mediation): called members only.
package com.applovin.impl.mediation

class d_2 { class b_2 }
