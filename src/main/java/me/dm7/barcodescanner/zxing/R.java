package me.dm7.barcodescanner.zxing;

public final class R {

	private R() {
	}

	/**
	 * Attribute declare-styleable
	 */
	public static final class styleable {


		private styleable() {
		}

		public static final int BarcodeScannerView_borderAlpha = 0x00000000;
		public static final int BarcodeScannerView_borderColor = 0x00000001;
		public static final int BarcodeScannerView_borderLength = 0x00000002;
		public static final int BarcodeScannerView_borderWidth = 0x00000003;
		public static final int BarcodeScannerView_cornerRadius = 0x00000004;
		public static final int BarcodeScannerView_finderOffset = 0x00000005;
		public static final int BarcodeScannerView_laserColor = 0x00000006;
		public static final int BarcodeScannerView_laserEnabled = 0x00000007;
		public static final int BarcodeScannerView_maskColor = 0x00000008;
		public static final int BarcodeScannerView_roundedCorner = 0x00000009;
		public static final int BarcodeScannerView_shouldScaleToFill = 0x0000000a;
		public static final int BarcodeScannerView_squaredFinder = 0x0000000b;
		public static final int[] BarcodeScannerView = {
				0x7f03003e, 0x7f03003f, 0x7f030040, 0x7f030041, 0x7f0300a8, 0x7f0300de, 0x7f03011d, 0x7f03011e, 0x7f030167,
				0x7f030195, 0x7f0301ab, 0x7f0301bc
		};
	}

	/**
	 * Color
	 */
	public static final class color {


		private color() {
		}

		public static final int viewfinder_border = 0x7f0500b0;
		public static final int viewfinder_laser = 0x7f0500b1;
		public static final int viewfinder_mask = 0x7f0500b2;
	}

	/**
	 * Attribute
	 */
	public static final class attr {


		private attr() {
		}

		public static final int borderAlpha = 0x7f03003e;
		public static final int borderColor = 0x7f03003f;
		public static final int borderLength = 0x7f030040;
		public static final int borderWidth = 0x7f030041;
		public static final int cornerRadius = 0x7f0300a8;
		public static final int finderOffset = 0x7f0300de;
		public static final int laserColor = 0x7f03011d;
		public static final int laserEnabled = 0x7f03011e;
		public static final int maskColor = 0x7f030167;
		public static final int roundedCorner = 0x7f030195;
		public static final int shouldScaleToFill = 0x7f0301ab;
		public static final int squaredFinder = 0x7f0301bc;
	}

	/**
	 * Integer
	 */
	public static final class integer {


		private integer() {
		}

		public static final int viewfinder_border_length = 0x7f090010;
		public static final int viewfinder_border_width = 0x7f090011;
	}

}
