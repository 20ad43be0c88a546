package com.ralritia.basemodule.widgets.dialog
