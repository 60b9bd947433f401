<?xml version="1.0" encoding="UTF-8"?>
<?xe.source order.xml#Order?>
<?xe.target invoice.xsd#Invoice?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" indent="yes"/>
	<xsl:template match="/">
		<Invoice orderNumber="{Order/@number}">
			<Buyer>
				<Name><xsl:value-of select="Order/Customer/Name"/></Name>
			</Buyer>
			<xsl:for-each select="Order/Item">
				<Line>
					<Product><xsl:value-of select="Title"/></Product>
					<Amount><xsl:value-of select="Quantity * Price"/></Amount>
				</Line>
			</xsl:for-each>
		</Invoice>
	</xsl:template>
</xsl:stylesheet>
