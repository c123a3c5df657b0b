<p>${msg}</p>
